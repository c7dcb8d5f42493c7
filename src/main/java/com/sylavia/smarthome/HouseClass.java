/*
 * Holds one house's connection settings and converts them to and from an &-separated key=value
 * string. Marshal writes each field, and UnMarshal reads them back through CommUtils, filling
 * Pass_sha1 from Crypto.sha1Hash when only the plain password is present.
 */
package com.sylavia.smarthome;

class HouseClass {
    String Name="";
    int RemoteMode=0; //0-None, 1-Domain, 2-SophiaCloud
    String User="";
    String Pass="";
    String Pass_sha1 = "";
    int AutoConnect=0;
    int Switchon =0;
    String ServerESN="";
    String RemoteIP="";
    String Ufc="";
    int Notify=0;

    public HouseClass() {

    }

    /**
     * Builds a cloud login entry with remote mode 1 and auto-connect on, storing the ESN as
     * RemoteIP rather than ServerESN; a missing hash is derived from the password.
     */
    public HouseClass(String UserCloud, String PasswordCloud, String ESN, String Pass_sha1) {
        Name = "Acceder";
        User = UserCloud;
        Pass = PasswordCloud;
        this.Pass_sha1 = Pass_sha1;
        if (!Pass.equals("") && Pass_sha1.equals("")) {
            this.Pass_sha1 = Crypto.sha1Hash(Pass);
        }
        RemoteMode = 1;
        AutoConnect = 1;
        RemoteIP = ESN;
    }


    public static HouseClass UnMarshal(String in) {
        HouseClass h = new HouseClass();
        h.Name=CommUtils.getParam_v2(in,"NAME");
        h.RemoteMode=CommUtils.getParami_v2(in, "REM_MODE");
        h.RemoteIP=CommUtils.getParam_v2(in,"REM_IP");
        h.User=CommUtils.getParam_v2(in,"USER");
        h.Pass=CommUtils.getParam_v2(in,"PASS");
        h.Pass_sha1 = CommUtils.getParam_v2(in, "PASS_SHA1");
        if (h.Pass_sha1.equals("") && !h.Pass.equals("")) {
            h.Pass_sha1 = Crypto.sha1Hash(h.Pass);
        }
        h.AutoConnect=CommUtils.getParami_v2(in, "AUTO");
        h.ServerESN=CommUtils.getParam_v2(in,"SERVER_ESN");
        h.Notify = CommUtils.getParami_v2(in,"NOTIFY");
        h.Ufc = CommUtils.getParam_v2(in,"UNITFUNCIONAL");
        return h;
    }

    String Marshal() {
        String out = "";
        // Removes & from text values so none can split a pair, e.g. a name "A&B" is written as
        // NAME=AB; RemoteIP appears under both REM_VALUE and REM_IP, and UnMarshal reads REM_IP.
        out+=("NAME="+Name.replace("&",""));
        out+=("&REM_MODE="+String.valueOf(RemoteMode));
        out+=("&REM_VALUE="+RemoteIP.replace("&",""));
        out+=("&USER="+User.replace("&",""));
        out+=("&PASS="+Pass.replace("&",""));
        out+=("&PASS_SHA1="+Pass_sha1.replace("&",""));
        out+=("&AUTO="+String.valueOf(AutoConnect));
        out+=("&REM_IP="+RemoteIP.replace("&",""));
        out+=("&SERVER_ESN="+ServerESN.replace("&",""));
        out+=("&NOTIFY="+String.valueOf(Notify));
        out+=("&UNITFUNCIONAL="+Ufc.replace("&",""));
        return out;
    }
}
