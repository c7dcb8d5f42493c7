package com.sylavia.smarthome;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/***************************************************************************************

Esta clase Main es la clase GLOBAL de todo el programa, trabaja igual que en iOS, por
 eso almacena todas las clases, siendo una clase unica para todo el programa.

 * **************************************************************************************/
public class Main {

    List<Timer_delegate> _ListTimer = new ArrayList<>();
    DataBase _db;
    MainActivity _mainact;
    ReOrder _reorder;   //Para reordenar tiles de los UserProg
    Context _ctx;
    List<HouseClass> _Houses = new ArrayList<>();
    Building _bld;  //para editar planos
    Frag_favorite2 _MainFrag_Fav2;   //para el MAinFragent  del tipo Layout vertical central
    Frag_radio _MainFrag_Radio;   //para el MAinFragent  del tipo Radio
    String User = "";
    String Pass = "";
    String Ufc = "";         //UFC SHA1
    String Pass_sha1 = "";   //Pass SHA1
    String Name = "";        //nombre de usuario
    int RemoteMode = 0;
    String RemoteIP = "";
    String ServerESN = "";
    int CountReqdb = 0;
    int EnbNotify = 0;      //enb de notificaciones push
    String VerificationWord = "";
    int DefaultRoomID = 0;
    int StartVoiceRec = 0;
    int Prueba = 0;
    String Passnew = "";
    int VoiceLang = 0;
    int Aspect = 0;
    int DeactivateVoice = 0;
    int state_sw_show = 0;  //boton para mostrar que casa pertenece en favoritos
    int ActivatePagerCams = 0;    //activar la verificacion de dispositivos permitidios en PagerCams
    int DemoMode = 0;  	//DEEMO
    WeatherClass _weather = new WeatherClass();
    int abortconect = 0;
    int TimerPassAlarm = 0;
    int _ActDate = 0, _ActTime = 0; 	//fecha/hora al actualizar los dispositivos

    int _appdisconect = 0; 		//estado de la app en BACKGROUND
    String _AlarmPass = ""; 	//password al pedir el estado de las alarmas
    int _indexHouse = -1;
    int CheckAutoConnect = 0;
    int BlockAutoConnect = 0;
    int _FlagNotifi = -1;   //START_NOTIFICATION
    int PlayList_ID = 0;
    int PlayList_Index = 0;
    // -2.- MultiMedia Locked (Light Blue)
    // -1.- MultiMedia Unlocked (Yellow)
    //  0.- Normal Control (White)
    //  >1. Modo Control (White)
    int  ModeControlUser   = 0;

    CommClass _comm;

    int _serverVersion = 0;
    int _flagAlert = 0;
    int _indexTilt= 0;
    int _openProg = 0;    //si esta abierta la activity Prog del compilador


    int Screen_Height = 0;
    int Screen_Width = 0;
    float Screen_density = 0;
    int Screen_Height_px = 0;
    int Screen_Width_px = 0;


    //****************************************
    //Gestion de las escenas y Compilador
    ScenesManager  _scenes;
    ArrayList<SceneConfigIconClass> _ListIcon =new ArrayList<>();



    //*************************************************************************
    // Variables del Super Compilador
    //*************************************************************************
    MetersInfo         _MetersInfo;
    UserPassword       _userpass;
    int timer_regWeb = 500;                 //Registrar Web Site
    SkinManager        _skin;
    BitmapCache        _BitmapCache;
    UAC_Manager        _uac_manager;

    int timer_1s     = 0;                   //Timer base para Timers de 1,2,60s
    int timer_2s     = 0;                    //Contador de segundos
    int timer_60s    = 0;                    //Contador de segundos WEB

    int      UserProgID= 0;
    int       UserProgType= 0;
    int Cnt_PendingUserProg= -1;   //Sempre han de cridar a Backup en el context gui //0:caridat Req1;1:caridatR1Rebut;x:Req2Enviat;  //0:CridarReq1;-1 Res1Rebuda
    String  UserProgMode= "";

    byte[] Song_FileName;
    long tInicio =0;

    String  FCMToken;   //token rebut al servidor del GCM

    //********************************************************************************
    //constructor
    public Main(Context ctx) {
        _comm = new CommClass(this);
        _scenes = new ScenesManager(this);
        _MetersInfo = new MetersInfo(this);
        _userpass = new UserPassword(this);
        _skin = new SkinManager(this);
        _uac_manager = new UAC_Manager(this);

        if (_BitmapCache == null)
            _BitmapCache = new BitmapCache(ctx);
    }



    //*************************************************************************************
        //Timer para la UI
    //*************************************************************************************
    void TimerUI_100ms() {
        // Runs UI_100ms on every registered timer, in the order they were added.
        int i;

        for (i= 0;i<_ListTimer.size();i++)            {
            ((Timer_delegate)_ListTimer.get(i)).UI_100ms();
        }
    }


    //*************************************************************************************
        //Timer cada 100ms, de uso general, por eso es un timer largo
    //*************************************************************************************
    void Timer_100ms(){

        int i;



        // size() is read on every pass, so a timer added by a delegate during its tick is still
        // ticked in this same pass.
        for (i= 0;i<_ListTimer.size();i++)            {
            ((Timer_delegate)_ListTimer.get(i)).OnTick();
        }

        // Timer_100ms runs every 100 ms, so timer_1s reaching 10 marks one second and triggers the
        // 1 s block below.
        timer_1s++;
        // While StatusCommunication is above 0, it counts 100 ms ticks since the link went down.
        // Every 35 ticks (3.5 s) the link is dropped and reopened.
        if(_comm.StatusCommunication>0){
            _comm.StatusCommunication++;
            if(((_comm.StatusCommunication)% 35)==0){
                _comm.Disconnect();
                // The retries at ticks 35, 70 and 105 use Connect(). From tick 140 onward (14 s),
                // every retry uses Connect(2).
                if(_comm.StatusCommunication<140) {
                    _comm.Connect();
                }
                else {_comm.Connect(2);}
                Log.d("Commm ","Reconecting");
                System.out.println("Reconecting");
            }
        }


        if (timer_1s>9) {
            timer_1s=0;

            for (i = 0; i < _ListTimer.size(); i++) {
                ((Timer_delegate) _ListTimer.get(i)).OnTick_1s();
            }


            //ÑÑÑÑÑÑÑÑÑÑÑÑ  Timers de 1s a continuación ÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑ

            if (DemoMode>0) return;

            //Timer del Servidor para refrescar las propiedades de los dispositivos,se cridaa cada s i la cua de refrescos no es vuida
               if(_db != null)_db.Timer1s();

               // TimerPassAlarm counts down whole seconds and stops at 0.
               if(TimerPassAlarm>0) TimerPassAlarm--;

                //Timer de registro en el Web Site
            if(--timer_regWeb<=0){
                // This counts seconds, so registration runs every 500 s. The first one also comes
                // 500 s after start, because the field starts at 500.
                timer_regWeb=500;
                _comm.WebSite_Register();
            }
            //ÑÑÑÑÑÑÑÑÑÑÑÑ  Timers de 2s a continuación ÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑ
            if (++timer_2s>1){
                // The pre-increment with >1 fires on every second call, which is every 2 s.
                timer_2s=0;

                // While DownloadingDB is negative, a login is resent every 2 s. Once
                // ConnectedCount passes 45, the activity is closed.
                if (_comm.DownloadingDB<0) {
                    _comm.Send_Login();
                    if(_comm.ConnectedCount>45){
                        if (_mainact!=null) {
                            _mainact.finish();

                        }
                    }

                }
            }


       //timer para spinner si se modifican nombres de las viviendas
            if(_comm.MustReloadDB>0){
                // These flags are set before finish() so the restarted flow can read them. The
                // block runs every second for as long as MustReloadDB stays above 0.
                BlockAutoConnect = 1;
                CheckAutoConnect = 1;
                _mainact.finish();
            }

            //ÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑ Timers de 60s a continuación ÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑÑ


            if(++timer_60s>60){    //Tiempo para refrescar la informacion meteorologica
                // The counter resets only after passing 60, so the weather is requested every 61
                // s.
                timer_60s=0;
                _comm.Send_ReqWeather();
            }
        }

    }


    //*************************************************************************************
    //Comprobar si se ha de recargar la instalaciuón por estar el PROFILE modificado en un DISP. no VISTO
    //*************************************************************************************
    int VerificationProfile(){
        // Returns 0 after requesting the profile when the server hash is known and differs from
        // the local one. Returns 1 otherwise. An empty _hashTemp counts as "no server hash yet"
        // and never aborts.
        if (ModeControlUser>0) {             //con modo control valido
            if ((_uac_manager.equalHashes(this._uac_manager._mHashProfile, this._uac_manager._hashTemp) == false)
                    && (_uac_manager._hashTemp.equals("") == false)) {     //si hash difierent
                _comm.Send_Req_getProfile(_db._UID); //0 a loquemande abia 1111111 para ue tenga lo que quiera ver
                return 0; //Abortar
            }
        }
        return 1;
    }


    /**
     * This only does something in control mode and when a profile file exists for the current
     * server ESN. Otherwise the loaded hash stays as it was.
     */
    void Charge_mHashProfile(Context ctx)   {           //Carregar al mHashProfile el HASH del profile local...
        if( (ModeControlUser>0) && ( DocumentFile.FileExist(ctx,  "Profile_" + _db._dbServerESN + ".aap") ) )   {
            String  STRProfile =  DocumentFile.ReadFile(ctx,  "Profile_" + _db._dbServerESN  + ".aap");
            System.out.println( "STRProfile=" + STRProfile );
            // The old hash and node are cleared first, so a failed UnMarshal leaves the hash empty
            // instead of keeping a stale value.
            _uac_manager._mHashProfile="";
			_uac_manager._ndProfile=null;
             _uac_manager._ndProfile =  Node.UnMarshal( STRProfile);   //Llegir PROFILE
            if( _uac_manager._ndProfile!=null )	_uac_manager._mHashProfile =  _uac_manager._ndProfile.Value( "HASH" );
        }
    }


    void LoggedandreqProfile( String STRProfile ){
        if (ModeControlUser>0) {             //con modo control valido
            // The hash stored here is the one VerificationProfile compares later.
            _uac_manager._hashTemp  =  CommUtils.getParam( STRProfile, "UAC_HASH");
            if ( _uac_manager.equalHashes(this._uac_manager._mHashProfile, this._uac_manager._hashTemp) == false) {     //si hash difierent
                // When logged in, the reload is only flagged; Timer_100ms acts on it within a
                // second.
                if (_comm.LoggedIn>0) _comm.MustReloadDB = 1;        //ELSE no fer res ja que ha llogejat aixi un altra vegada aniria en bucle burro
                else                 _comm.Send_Req_getProfile(_db._UID); //0 a loquemande abia 1111111 para ue tenga lo que quiera ver
            }
        }
    }



    //*************************************************************************************
            //Removes Timers
    //*************************************************************************************
    void Timer_Remove(Timer_delegate tmr ){
        int i;
        for (i= 0;i<_ListTimer.size();){
            // The index only advances when nothing is removed, so every copy of tmr is dropped.
            // The match is by reference, not equals().
            if (_ListTimer.get(i)==tmr) _ListTimer.remove(i);
            else i++;
        }
    }


    //*************************************************************************************
    //Adds Timers
    //*************************************************************************************
    void Timer_Add(  Timer_delegate tmr){
        int i;
        for (i= 0;i<_ListTimer.size();i++){
            // Matching is by reference. This keeps a delegate from being added twice and then
            // ticked twice per period.
            if (_ListTimer.get(i)==tmr) return; //fi
        }
        _ListTimer.add(tmr);
    }




    //***********************************************************************************************************
    //Demana un programa Demostratiu
    //***********************************************************************************************************
    void Req_UserProg( int ID, int TYPE, String MODE )    {
        // These fields are stored before any branch because UserProg_RxFile reads them rather than
        // its own arguments.
        UserProgID= ID; UserProgType= TYPE; UserProgMode= MODE;
        // Demo mode goes straight to the fragment. It skips the ID 0 check and the permission
        // check.
        if(DemoMode>0){UserProg_RxFile(ID,TYPE, ""); return;}

        if ( ID==0) return;
        if (_uac_manager.getEnb_Prog()==false) {DialogUtils.Dialog_msg(_mainact, 0, null, _mainact.getString(R.string.blocked), _mainact.getString(R.string.user_blocked)); return;}
        _comm.Send_ReqUserProg(ID,TYPE);
    }


    //***********************************************************************************************************
    //REt rebre  la resposta
    //***********************************************************************************************************
    void UserProg_RxFile(int ID, int TYPE, String FILEDEC){
        // The ID and TYPE parameters are not used. The bundle is built from the fields set by
        // Req_UserProg.
        Bundle ARG= new Bundle();
        ARG.putString("MODE", (String) UserProgMode);
        ARG.putInt( "ID",     (int)    UserProgID);
        ARG.putInt( "TYPE",   (int)    UserProgType);
        ARG.putString( "FILE",FILEDEC);
        Frag_Prog SU1 = new Frag_Prog();
        PushMainFragment(SU1, ARG);
     }


    //***********************************************************************************************************
    //llamada para remplazar el fragment del central
    //***********************************************************************************************************
    void   PushMainFragment(Fragment fragment, String TAG, int id )  { _mainact.PushMainFragment(fragment, TAG, id);   }

    void   PushMainFragment(Fragment fragment, Bundle ARG)  {    _mainact.PushMainFragment(fragment, ARG);       }


    //*************************************************************************************
        //Pop fragment
    //*************************************************************************************
    public void PopFragment() {           _mainact.getSupportFragmentManager().popBackStack();            }


    //*************************************************************************************
        //Titulo en la vista de dispositivos
    //*************************************************************************************
    public void setTitle(String TitName) {        _mainact.setTitle(TitName);     }



    //*************************************************************************************
        //leer configuracion de la app
    //*************************************************************************************
    void LoadConfig(Context ctx) {
        SharedPreferences shr;

        shr = ctx.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE);
        DefaultRoomID = shr.getInt("DEFAULT_ROOM", 0);
        StartVoiceRec = shr.getInt("START_VOICE_REC", 0);
        // When VOICE_LANG has never been saved, the default comes from the device's display
        // language.
        VoiceLang = shr.getInt("VOICE_LANG", setdefaultlanguage(Locale.getDefault().getDisplayLanguage()));
        DeactivateVoice = shr.getInt("DEACTIVATE_VOICE_REC", 0);
        ActivatePagerCams = shr.getInt("ACTIVATE_PAGER_CAMS", 0);
        state_sw_show = shr.getInt("ACTIVATE_SHOW_HOUSE", 0);
        Aspect = shr.getInt("ASPECT_APP", 0);

        //Cargar skin
        _skin.SetSkin( shr.getInt("SKIN_SEL", 0), shr.getString("SKIN_NAME", "")     );

        LoadHousesList(shr);
    }

    /*************************************************************************************
     *    retorna el codi de l'idioma, 0 si no el coneixem
     *************************************************************************************/
    int setdefaultlanguage(String name) {
        // Maps an exact display-language name to a code: "English" gives 1, "italiano" gives 2,
        // and any other name gives 0. The match is case-sensitive.
        int langid = 0;
        switch (name) {
            case "English":
                langid = 1;
                break;

            case "italiano":
                langid = 2;
                break;

            default:
                langid = 0;
                break;
        }
        return (langid);
    }

    //*************************************************************************************
    //Guarda un dato Respecte un nom en un SharedPreferences
    //*************************************************************************************
    void SaveConfigParam(String key, int value) {
        SharedPreferences shr;
        SharedPreferences.Editor editor;

        shr    = _mainact.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE);
        editor = shr.edit();
        editor.putInt(key,value);
        editor.apply();
    }

    //*************************************************************************************
    //Guarda un dato Respecte un nom en un SharedPreferences
    //*************************************************************************************
    void SaveConfigParam(String key, String value) {
        SharedPreferences shr;
        SharedPreferences.Editor editor;

        shr    = _mainact.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE);
        editor = shr.edit();
        editor.putString(key,value);
        editor.apply();
    }


    //*************************************************************************************
        //grabar la configuracion de la aplicacion
    //*************************************************************************************
    void SaveConfig(boolean RememberME, Context ctx ) {
        // These locals shadow the fields, hence Main.this below. When RememberME is false, empty
        // strings are written, which clears any stored credentials.
        String User="",Pass="";
        SharedPreferences shr;
        SharedPreferences.Editor editor;

        if (RememberME) {
            User = Main.this.User;
            Pass = Main.this.Pass;
        }
        shr    = ctx.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE);
        editor =shr.edit();
        editor.putString("USER", User);
        editor.putString("PASS", Pass);
        editor.apply();
    }


    //*******   V A R Y   T I M E  ********

    void  Tick_Mark (){
        // Tick_Elapsed logs the milliseconds passed since this mark.
        tInicio = System.currentTimeMillis();
    }

    void  Tick_Elapsed(){
        Log.d("time2", " " +(System.currentTimeMillis() - tInicio));
     }


    void LoadHousesList(SharedPreferences shr) {
        String HousesList;
        String[] HouseList = null;
        String User="",Pass="",IP="",Passnew = "";

        // An empty HOUSES value falls back to the single-house USER/PASS/IP keys and turns them
        // into a one-entry list.
        HousesList = shr.getString("HOUSES", "");
        if (HousesList.equals("")) {
            User = shr.getString("USER", "");
            Pass = shr.getString("PASS", "");
            Passnew= shr.getString("PASS_SHA1", "");
            IP   = shr.getString("IP", "");
            // With no legacy data either, the method returns without clearing _Houses.
            if (User.equals("") && Pass.equals("") && IP.equals("")) return;
            HousesList = (new HouseClass( User, Pass, IP, Passnew)).Marshal();
        }
        // SaveHouses joins entries with "\r\n". Splitting on "\n" and removing "\r" handles both
        // line endings. Blank lines are skipped.
        HouseList = HousesList.split("\n");
        _Houses.clear();
        for(int i = 0; i < HouseList.length;i++ ) {
            HouseList[i] = HouseList[i].replace("\r", "");
            if (HouseList[i].equals("")) continue;
            _Houses.add(HouseClass.UnMarshal(HouseList[i]));
        }
    }


    void SaveHouses(Context ctx  ){
        SharedPreferences shr;
        String s="";
        SharedPreferences.Editor editor;

        for(int i = 0; i < _Houses.size();i++ ){
            // The separator goes only between entries. An empty list stores "", which
            // LoadHousesList treats as "not set" and falls back to the legacy keys.
            if (s.equals("")==false) s = s+"\r\n";
            s=  s + _Houses.get(i).Marshal();
        }
        shr=ctx.getSharedPreferences("SMARTHOME", Context.MODE_PRIVATE);
        editor=shr.edit();
        editor.putString("HOUSES", s);
        editor.apply();
    }

    /*******************************************************************
     * Sacar el nombre de la casa que corresponde al PCON
     ******************************************************************/
    public static String getHouseName(String _dbPCON, SharedPreferences shared_preferences) {
        String HousesList="";
        String HouseList[]=null;

        HousesList = shared_preferences.getString("HOUSES", "");  //AIXo JA VE CARREGAT ABANS
        // Returns "" both when no houses are stored and when no entry's SERVER_ESN matches
        // _dbPCON.
        if (HousesList.equals("")==true) return("");
        HouseList = HousesList.split("\n");
        for(int i = 0; i < HouseList.length;i++ ) {
            HouseList[i] = HouseList[i].replace("\r", "");
            if (HouseList[i].equals("")==true) continue;
            if(CommUtils.getParam_v2(HouseList[i], "SERVER_ESN").equals(_dbPCON))
                return (CommUtils.getParam_v2(HouseList[i], "NAME"));
        }
        return("");
    }

    /********************************************************************
     *  Hacer una vibracion corta
     ********************************************************************/
    public static void PlayVibrate() {
        // Get instance of Vibrator from current Context
        // on applications.
        Vibrator v = (Vibrator) GlobalClass.getContext().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        // The pattern is wait 10 ms, then vibrate 100 ms. A repeat index of -1 plays it once.
        long[] pattern = {10, 100};  //tiempo de parado y tiempo de vibracion
// Start without a delay
// Vibrate for 100 milliseconds
        v.vibrate(pattern,-1);
    }


    /*******************************************************
     * Propiedades de los controles para el UAC manager
    ********************************************************/
    public static LinearLayout.LayoutParams buttonsProperties(int w, int h,float wg ) {
        return new LinearLayout.LayoutParams(w,h,wg);
    }

    public static LinearLayout AddTextview(){

        LinearLayout layout = new LinearLayout(GlobalClass.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(GlobalClass.getContext());
        textView.setText(R.string.common_signin_button_text);
        textView.setBackgroundColor(Color.BLUE);
        layout.addView(textView);
        return layout;
    }

    /**
     * The result is truncated, not rounded. For example, 10 dp at density 2.625 gives 26.25,
     * stored as 26 px.
     */
    public int dp2px(int dp) {
        return (int) ((float)dp * (float) (this.Screen_density));
    }

    /**
     * The result is also truncated. For example, 26 px at density 2.625 gives 9.9, stored as 9 dp.
     */
    public int px2dp(int px) {
        return (int) ((float)px / Screen_density);
    }
}
