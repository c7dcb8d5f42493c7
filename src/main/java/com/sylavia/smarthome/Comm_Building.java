/*
 * Building-side client protocol. It receives frames over UDP, handles the login reply, the
 * block-by-block download of the building database and the cloud rendezvous reply, and passes
 * every other frame to registered delegates. Connect sends a login, and a login reply either marks
 * the session logged in or starts a database download. Rx_DBBlock_BLD then drives that download
 * with Send_ReqDB until the file is saved and loaded. The inherited fields LoggedIn, DB_ReqPtr,
 * MustReloadDB, TimeOutComm and StatusCommunication record where this sequence stands. The Send_
 * methods build space-separated "COMMAND UID=<uid> KEY=value" requests using _UID from the login
 * reply.
 */
package com.sylavia.smarthome;

import android.util.Log;

class Comm_Building extends CommClass {
    public Comm_Building(Main appReference) {
        super(appReference);
    }

    /**
     * The header is the text before the first zero byte and RxData is the bytes after it. Known
     * header prefixes are handled and return at once. Any other frame is dropped while LoggedIn is
     * 0; otherwise it goes to each delegate in list order, including when LoggedIn is negative.
     */
    @Override
    public void UDP_Rx(UDP_Client sender, String remoteIp, int port, byte[] data) {
        String header = CommUtils.getHeader(data);
        byte[] RxData = CommUtils.getData(data);
        Log.d("rx frame",header);

        if (header.startsWith("BLD_R_LOGIN")) {
            ConnectedCount=0;
            Login_ReplyBuilding(sender, header);
            // A login reply that leaves LoggedIn negative flags the database for reload.
            if (LoggedIn < 0 ) MustReloadDB=1;
            StatusCommunication = 0;
            return ;
        }
        if (header.startsWith("BLD_R_DB_BLK")) {
            Rx_DBBlock_BLD(header, RxData);
            return ;
        }
        // Reply to the rendezvous request that Connect sends in cloud mode. FOUND=0 marks the
        // server offline. Otherwise the reply's IP and PORT are stored and connected to, and a
        // login is sent.
        if (header.startsWith("UDPH_R_APP")) {
            if (LoggedIn>0) return; //Already Logged In
            if (remote==null) return; //Local Mode
            if (CommUtils.getParami(header,"FOUND") ==0){
                LoggedIn = -4; //Server OffLine
            }else{
                int PORT_RX = CommUtils.getParami(header,"PORT");
                String RX_IP = CommUtils.getParam(header,"IP");
                _main.RemoteIP = RX_IP;
                remote.Connect(RX_IP,PORT_RX);
                Send_Login();
            }
            return ;
        }

        if (LoggedIn==0) return ;
        for (int k=0;k<_ListDelegates.size();k++) {
            _ListDelegates.get(k).FrameRx(header,RxData);

        }
        StatusCommunication=0;

    }

    /**
     * OK=-2 maps to LoggedIn -3, and any other OK of 0 or below is stored as is; a missing OK
     * reads as 0. On success it stores the pending announcement count, the QR text and the UID
     * before deciding whether the database must be downloaded.
     */
    void Login_ReplyBuilding(UDP_Client sender, String header){

        // Cleared before the abort check, so the timeout armed by Send_Login ends even when the
        // reply is ignored.
        TimeOutComm=0;
        if (_main.abortconect<0) return;

        int Ok = CommUtils.getParami(header,"OK");
        if (Ok==-2) { LoggedIn=-3; return ;}
        if (Ok<=0) { LoggedIn=Ok; return ;}
        int DB_Time = CommUtils.getParami(header,"DB_TIME");
        int DB_Date = CommUtils.getParami(header,"DB_DATE");
        int cant_anuncios = CommUtils.getParami(header,"ANOUNC_PEND");
        _main._bld.PoinRed = cant_anuncios;
        _main._bld._showpointred=1;

        String QR_String = CommUtils.getParam(header,"QR");

        SaveQR(QR_String);
        // The UID must be set before Send_ReqDB below, which sends it.
        _main._db._UID = CommUtils.getParami(header,"UID");

        // Reload the DB when its date/time changed or the server sends none
        if ((_main._db.DB_Date!=DB_Date)|((_main._db.DB_Time!=DB_Time)|((DB_Time==0)&(DB_Date==0)))){
            // The download restarts at offset 0. When already logged in, only the flag is set.
            // Otherwise the first block is requested, and LoggedIn stays unchanged until
            // Rx_DBBlock_BLD loads the file.
            DB_ReqPtr=0;
            MustReloadDB=1;
            if (LoggedIn>0) return ;
            Send_ReqDB();
            return ;
        }
        MustReloadDB=0;
        LoggedIn = 1;
    }

    /**
     * Writes the QR text to a file named after ServerESN only when it differs from what the file
     * already holds.
     */
    void SaveQR(String QR){
        String QR_OLD = DocumentFile.ReadFile(_main._ctx,"qr_"+_main.ServerESN+".txt");
        if (!QR_OLD.equals(QR)) DocumentFile.SaveFile(_main._ctx,"qr_"+_main.ServerESN+".txt",QR);
    }


    /**
     * Accepts only the block whose PTR equals the requested offset DB_ReqPtr, so duplicate or
     * out-of-order replies are dropped; SIZE is stored even from a dropped block. RxBlk's result
     * picks the next step: a negative result ignores the block, and a positive one ends the
     * download. A 0 advances the offset by the payload length and asks for the next block, so PTR
     * 0 with 1024 bytes leads to a request for PTR=1024.
     */
    void Rx_DBBlock_BLD(String header, byte[] data) {
        if (DB_ReqPtr < 0) return;
        int RxPtr = CommUtils.getParami(header,"PTR");
        DB_TotalSize = CommUtils.getParami(header,"SIZE");

        if (DB_ReqPtr != RxPtr) return ;
        int Res = RxBlk(header, buff_DBFile, data);
        if (Res < 0) return ;
        _main.CountReqdb = 0;
        if (Res == 0) {

            DB_ReqPtr += data.length;
            Send_ReqDB();
            return ;
        }
        DownloadingDB = -1;
        TimeOutComm = 0;

        // The collected blocks are joined, saved under "Building" and loaded. LoggedIn becomes 1
        // only if DB_Load returns a positive value, otherwise -2.
        byte[] DBBytes = JoinBlks(buff_DBFile);
        _main._db.Save_DBFile(GlobalClass.getContext(),DBBytes,"Building");

        this.DB_ReqPtr = 0;
        this.MustReloadDB = 0;

        int RLoad = _main._db.DB_Load(GlobalClass.getContext(),0,"Building");
        if (RLoad > 0) {
            LoggedIn = 1;
        } else {
            LoggedIn = -2;
        }

    }
    /**
     * Counts attempts in ConnectedCount, which a login reply resets to 0, and sets
     * _main._comm.TimeOutComm to 10. Spaces in the user, password and UF values become %20, so
     * each stays one token in the space-separated frame. The password goes through Crypto.sha1Hash
     * after that escaping. StatusCommunication moves to 1 only if it was 0.
     */
    @Override
    void Send_Login() {
        System.out.println("Send_Login");
        ConnectedCount += 1;
        this.DownloadingDB = -1;
        _main._comm.TimeOutComm = 10;

        String userbl = _main.User.replace(" ","%20");
        String passbl = _main.Pass.replace(" ","%20");
        String mufcbl = _main.Ufc.replace(" ","%20");

        System.out.println("userbl="+userbl);
        System.out.println("mufcbl="+mufcbl);

        String _LoginApp = "BLD_LOGIN NAME=" + userbl + " PASS=" + Crypto.sha1Hash(passbl) + " UF=" + mufcbl;
        RemoteSend(_LoginApp.getBytes());
        if (this.StatusCommunication==0) this.StatusCommunication=1;

    }

    /**
     * Asks for the database block at DB_ReqPtr with _main._comm.TimeOutComm set to 15. For
     * example, UID 42 and offset 2048 send "BLD_DB_BLK UID=42 PTR=2048".
     */
    @Override
    void Send_ReqDB() {
        _main._comm.TimeOutComm = 15;
        String _DBM = "UID="+_main._db._UID;
        _DBM +=" PTR=" + this.DB_ReqPtr;
        SendApp("BLD_DB_BLK " + _DBM);
    }


    /**
     * Logs in directly at RemoteIP. In RemoteMode 2 with a non-empty ServerESN, it also contacts a
     * fixed cloud endpoint and sends the rendezvous request whose UDPH_R_APP reply UDP_Rx handles.
     */
    @Override
    void Connect(int rtx) {
        this.TimeOutComm = 0;
        RemoteRtx = rtx;
        RemoteConnect(_main.RemoteIP);
        Send_Login();
        boolean _cloud = _main.RemoteMode == 2;

        if ((!_main.ServerESN.equals(""))&_cloud) {
            RemoteConnect("cloud.vendor.example:6000");
            Send_AppUDPHole();

        }
    }

    @Override
    void Connect() {
        Connect(0);
    }

    void Send_ReqDays(int id){
        String paramid = "UID="+_main._db._UID;
        paramid +=" ID="+ id;
        SendApp("BLD_GET_AVAIL_DAYS "+paramid);
    }
    void Send_ReqHours(int id,String date){
        String paramid = "UID="+_main._db._UID;
        paramid +=" ID="+ id;
        paramid +=" DATE="+ date;
        SendApp("BLD_GET_AVAIL_SHIFTS "+paramid);
    }

    /**
     * The player argument is sent as SHIFT, and REQ_TAG carries tag.
     */
    void Send_reserve(int id,String date,String player,int tag){
        String paramid = "UID="+_main._db._UID;
        paramid +=" ID="+ id;
        paramid +=" DATE="+date;
        paramid +=" SHIFT="+player;
        paramid +=" REQ_TAG="+tag;
        SendApp("BLD_RESERVE "+paramid);
    }

    void Send_ReqDescAmenitie(int _id){
        String paramid = "UID="+_main._db._UID;
        paramid +=" ID="+ _id;
        SendApp("BLD_AMENITI_DESC "+paramid);
    }
    void Send_ReqList_Invites(){
        String paramid = "UID="+_main._db._UID;
        SendApp("BLD_LIST_INVITES "+paramid);
    }
    void Send_DELITEM_List_Invites(int _invId){
        String paramid = "UID="+_main._db._UID;
        paramid +=" INV_ID="+ _invId;
        SendApp("BLD_DELETE_INVITE "+paramid);
    }

    /**
     * Dates, times, duration and MASK_DAYS are sent as plain integers, and NAME is appended as
     * given.
     */
    void Send_Invitation(int date,int time,int type,int edate,int etime,int dur, String name,int days,int tag){
        String paramid = "UID="+_main._db._UID;
        paramid +=" DATE="+date;
        paramid +=" TIME="+time;
        paramid +=" TYPE="+type;
        paramid +=" E_DATE="+edate;
        paramid +=" E_TIME="+etime;
        paramid +=" DUR="+dur;
        paramid +=" NAME="+name;
        paramid +=" MASK_DAYS="+days;
        paramid +=" REQ_TAG="+tag;
        SendApp("BLD_INVITE "+paramid);
    }

    /**
     * Sends the same fields as Send_Invitation for an existing INV_ID, without a REQ_TAG.
     */
    void Send_EDITInvitation(int invid,int date,int time,int type,int edate,int etime,int dur, String name,int days){
        String paramid = "UID="+_main._db._UID;
        paramid +=" INV_ID="+invid;
        paramid +=" DATE="+date;
        paramid +=" TIME="+time;
        paramid +=" TYPE="+type;
        paramid +=" E_DATE="+edate;
        paramid +=" E_TIME="+etime;
        paramid +=" DUR="+dur;
        paramid +=" NAME="+name;
        paramid +=" MASK_DAYS="+days;
        SendApp("BLD_EDIT_INVITE "+paramid);
    }

    void Send_ReqInviAccept(int _invId){
        String paramid = "UID="+_main._db._UID;
        paramid +=" INV_ID="+_invId;
        SendApp("BLD_LIST_INVITE_MEMBERS "+paramid);
    }

    void Send_DelInvitado(int _invId,int _memberID){
        String paramid = "UID="+_main._db._UID;
        paramid +=" INV_ID="+_invId;
        paramid +=" MEMBER_ID="+_memberID;
        SendApp("BLD_DELETE_MEMBER_INVITE "+paramid);
    }

    void Send_ReqReserves(){
        String paramid = "UID="+_main._db._UID;
        SendApp("BLD_LIST_RESERVES "+paramid);
    }

    void Send_DelReserve(int _invId){
        String paramid = "UID="+_main._db._UID;
        paramid +=" RES_ID="+ _invId;
        SendApp("BLD_DELETE_RESERVE "+paramid);
    }

    void Send_ReqReserInvAccept(int _resId){
        String paramid = "UID="+_main._db._UID;
        paramid +=" RES_ID="+_resId;
        SendApp("BLD_LIST_RESERVE_MEMBERS "+paramid);
    }

    void Send_DelMemberReserv(int _resId,int _memberID){
        String paramid = "UID="+_main._db._UID;
        paramid +=" RES_ID="+_resId;
        paramid +=" MEMBER_ID="+_memberID;
        SendApp("BLD_DELETE_MEMBER_RESERVE "+paramid);
    }

    void Send_EditReserv(int _resId,String date,String shifts){
        String paramid = "UID="+_main._db._UID;
        paramid +=" RES_ID="+_resId;
        paramid +=" DATE="+date;
        paramid +=" SHIFT="+shifts;
        SendApp("BLD_EDIT_RESERVE "+paramid);
    }

    void Send_Activated(int _resId){
        String paramid = "UID="+_main._db._UID;
        paramid +=" RES_ID="+_resId;
        SendApp("BLD_ITEM_ACTIVATE "+paramid);
    }
    void Send_ReqAnuncios(){
        String paramid = "UID="+_main._db._UID;
        SendApp("BLD_LIST_ANOUNCES "+paramid);
    }
    void Send_ReqExpensas(){
        String paramid = "UID="+_main._db._UID;
        SendApp("BLD_LIST_EXPENCES "+paramid);
    }
    void Send_ReqContentAnuncios(int _msgId){
        String paramid = "UID="+_main._db._UID;
        paramid +=" MSG_ID="+_msgId;
        SendApp("BLD_ANOUNCE_CONTENT "+paramid);
    }
    /**
     * Always sends READED=1.
     */
    void Send_AnunReaded(int _msgId){
        String paramid = "UID="+_main._db._UID;
        paramid +=" MSG_ID="+_msgId;
        paramid +=" READED="+ 1;
        SendApp("BLD_ANOUNCE_READED "+paramid);
    }
    void Send_ReqContentExpensas(int _msgId){
        String paramid = "UID="+_main._db._UID;
        paramid +=" MSG_ID="+_msgId;
        SendApp("BLD_EXPENCE_CONTENT "+paramid);
    }
}
