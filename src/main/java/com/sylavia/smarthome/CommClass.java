/*
 * Runs the app's UDP link to a home controller. Connect opens a direct remote client and a local
 * broadcast client; in cloud mode it swaps the remote one for a client aimed at a relay. It then
 * sends a login remotely and a discovery probe locally, and keeps whichever client answers the
 * login. Outgoing requests are plain-text headers built by the many Send/Req methods, and all of
 * them pass through SendApp, which frames them and writes to each open client. Incoming frames
 * reach UDP_Rx, which handles discovery and login, downloads the database block by block when the
 * reply shows it changed, and after login hands each frame to registered delegates and to
 * header-specific handlers in Main and its managers. Multi-block replies are rebuilt by RxBlk and
 * JoinBlks in shared buffers, and integer flags such as LoggedIn, StatusCommunication and
 * StatusFile_received record progress for other code to poll.
 */
package com.sylavia.smarthome;

import android.net.Uri;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements UDP_Listener, so the UDP_Client instances it creates call back into UDP_Rx with each
 * received frame. Each instance owns both clients and every transfer buffer, so all sends and
 * receives for a session go through it.
 */
public class CommClass implements UDP_Listener {
    /**
     * Raw bytes of the last complete ASR_SONGS, ASR_GET_COLA or ASR_GET_PL_SONGS reply, joined
     * from buff_StatusFile. SongFileReceived is set to 1 each time it is replaced.
     */
    byte[] SongFile;
    /**
     * Scene ID of the last item-list request, stored by both Send_SceneReqItemList variants before
     * the frame is sent.
     */
    int Req_SceneID=0;
    /**
     * Counts Send_Login calls since the last LOGIN2_REPLY, which resets it to 0.
     */
    int ConnectedCount=0;
    /**
     * Is 0 while the local client is still broadcasting; in that state Send_Login sends DISCOVER
     * locally instead of credentials. Set to 1 once an APP_BRIDGE reply pins the local client to
     * the responder's address.
     */
    int localstep=0;
    public ReqFile_delegate _ReqFile_delegate=null;
    /**
     * Set to 10 whenever a login or DB block request goes out. Set back to 0 by a login reply, a
     * finished DB download or Disconnect. Code here never counts it down.
     */
    int TimeOutComm = 0;
    /**
     * Stays 0 until a reply arrives and becomes 1 once logged in with a usable DB. Negative values
     * come from failures: 0 or below is copied from LOGED, -3 when LOGED is -2, -4 when the relay
     * reports FOUND=0, and -2 when the downloaded DB fails to load. UDP_Rx drops most frames while
     * it is 0.
     */
    int LoggedIn=0;
    /**
     * Reset to -1 by Send_Login, Disconnect and a completed DB download.
     */
    float DownloadingDB=-1;
    /**
     * Set to 1 when the login reply calls for a DB download or leaves LoggedIn negative. Cleared
     * once a download completes or the DB turns out to be current.
     */
    int MustReloadDB = 0;
    String RemoteIP ="";
    int RemoteRtx = 0;
    Main _main=null;
    List<Comm_delegate> _ListDelegates=new ArrayList<Comm_delegate>();
    int StatusSky_received = 0;
    /**
     * Starts at -1, and sends never change it while it is -1. A send moves it from 0 to 1, and a
     * login reply or a fully handled frame moves it back to 0, so 1 shows that something went out
     * after the last handled frame.
     */
    int StatusCommunication = -1;
    UDP_Client remote = null;
    UDP_Client local = null;
    /**
     * DB_ReqPtr is the byte offset of the next DB block to request, or -1 when no download is
     * running; in that case APPDB_R_FILE frames are ignored. DB_TotalSize keeps the last SIZE
     * seen.
     */
    int DB_ReqPtr = -1,DB_TotalSize=1;
    int  StatusFile_received=0;
    int SongFileReceived = 0;
    /**
     * Reassembly buffers for multi-block replies: one for the DB, one shared by most status
     * replies, one for fingerprint logs and one for replies handed to _ReqFile_delegate. Each
     * holds the segments of one transfer at a time and is cleared when a block with PTR=0 arrives.
     */
    List<byte[]>buff_DBFile=new ArrayList<byte[]>();
    List<byte[]>buff_StatusFile=new ArrayList<byte[]>();
    List<byte[]>buff_LogFile=new ArrayList<byte[]>();
    List<byte[]>buff_ReqFile=new ArrayList<byte[]>();
    /**
     * Reset to 0 by Send_ReqUserProg before each user program request.
     */
    int UserProg_RxFile=0;
    int countReload;
    String webIP = "www.homevendor.example";

    /**
     * Keeps the Main that supplies credentials, addresses, mode flags and the managers that
     * consume replies. No socket is opened until Connect.
     */
    public CommClass(Main m ) {
        _main = m;
        countReload=0;
    }

    void RemoteConnect(String IP) {
        int Port = 5000;

        if (IP.equals("")) return;
        if (IP.contains(":")) {
            String[] ss = IP.split(":");
            IP = ss[0];
            Port = Int.ParseInt(ss[1]);
        }
        // The previous client is closed before the reference is replaced, so only the new one
        // stays open.
        if (remote != null) remote.close();
        RemoteIP = IP;
        remote = new UDP_Client(this);
        remote.Connect(IP, Port);
    }

    /**
     * Opens a fresh broadcast client on port 5000 and restarts discovery. With localstep at 0, the
     * next Send_Login sends a DISCOVER probe locally instead of credentials.
     */
    void LocalConnect() {
        if (local != null) local.close();
        local = new UDP_Client(this);
        local.setBroadcast(5000);
        localstep = 0;
    }

    /**
     * Starts a session: the remote client goes to _main.RemoteIP, a local broadcast client opens,
     * and one Send_Login goes out over both. Rtx is kept for RemoteSend, which routes through the
     * relay only when Rtx is 2 or more in cloud mode.
     */
    void Connect(int Rtx) {
        TimeOutComm = 0;
        RemoteRtx = Rtx;
        RemoteConnect(_main.RemoteIP);
        LocalConnect();
        Send_Login();

        // In cloud mode (RemoteMode 2) with a known ServerESN, the remote client is replaced by
        // one aimed at the relay, and a UDP hole request follows. Its UDPH_R_APP reply supplies
        // the unit's address, and the login is resent there.
        boolean CloudConn = _main.RemoteMode==2;
        if (!_main.ServerESN.equals("") & CloudConn) {
            RemoteConnect("relay.cloudvendor.example:6000");
            Send_AppUDPHole();
        }
    }

    /**
     * Same as Connect(0), so RemoteSend writes straight to the remote client instead of wrapping
     * frames for the relay.
     */
    void Connect() {
        Connect(0);
    }

    /**
     * Closes both clients and resets login, discovery and DB download state, so a later Connect
     * starts again from discovery and a full login. The transfer buffers and the delegate list are
     * left as they are.
     */
    void Disconnect() {
        localstep=0;
        TimeOutComm = 0;
        System.out.println("Dis="+LoggedIn);
        LoggedIn = 0;
        DownloadingDB=-1;
        DB_ReqPtr = -1;
        countReload=0;
        if (remote != null) {
            remote.close();
            remote = null;
        }
        if (local != null) {
            local.close();
            local = null;
            localstep = 0;
        }
    }

    @Override
    public void UDP_Rx(UDP_Client Client, String RxIp, int RxPort, byte[] frame) {
        String Header = "";
        byte[] Buf;
        Header = CommUtils.getHeader(frame);
        Buf = CommUtils.getData(frame);
        Log.d("rx frame", Header);
        // APP_BRIDGE answers the DISCOVER broadcast. It is used only while the local client exists
        // and is broadcasting, and, when ServerESN is set, only from that unit. The local client
        // is then pointed at the sender and the login is repeated, this time as credentials
        // because localstep is now 1.
        if ( Header.startsWith("APP_BRIDGE")) {
            if (local == null) return;
            if (local.broadcast == 0) return;

            String ESN = CommUtils.getParam(Header, "ESN");
            if (!_main.ServerESN.equals("") & !_main.ServerESN.equals(ESN)) return;

            localstep = 1;
            local.Connect(RxIp, RxPort);
            Send_Login();
            return;
        }
        // A login reply from either client. LoggedIn may change inside Login_Reply, and a negative
        // result marks the DB for reload.
        if ( Header.startsWith("LOGIN2_REPLY")) {
            ConnectedCount=0;
            Login_Reply( Client, Header);
            if (LoggedIn < 0) MustReloadDB = 1;
            StatusCommunication = 0;
            return;
        }
        // DB blocks are routed before the LoggedIn check because the first download runs while
        // LoggedIn can still be 0.
        if ( Header.startsWith("APPDB_R_FILE")) {
            Rx_DBBlk(Header, Buf);
            return;
        }

        // Relay reply to Send_AppUDPHole; it is ignored once logged in or when there is no remote
        // client. FOUND=0 sets LoggedIn to -4. Otherwise the remote client is pointed at the
        // reported IP and PORT, the IP is saved to _main.RemoteIP, and the login is sent there.
        if ( Header.startsWith("UDPH_R_APP")) {
            if (LoggedIn > 0) return;
            if (remote == null) return;
            if (CommUtils.getParami(Header, "FOUND") == 0) {
                LoggedIn = -4;
                return;
            }
            int Port = CommUtils.getParami(Header, "PORT");
            String IP = CommUtils.getParam(Header, "IP");
            _main.RemoteIP = IP;
            remote.Connect(IP, Port);
            Send_Login();
            return;
        }


        // Handled before the login check and without a return. When the reply is complete and
        // equalHashes finds _mHashProfile and _hashTemp different, the profile is applied, saved
        // as Profile_<ESN>.aap, and _main._comm.LoggedIn is set to 1.
        if ( Header.startsWith("UAC_R_GET_PROFILE")){
            if (RxBlk(Header, buff_StatusFile, Buf)>0){
                if (!_main._uac_manager.equalHashes(_main._uac_manager._mHashProfile,_main._uac_manager._hashTemp)) {
                    _main._uac_manager.setProfile(getTempFile());
                    DocumentFile.SaveFile(_main._ctx, "Profile_"+_main._db._dbServerESN+".aap", getTempFile());
                    _main._comm.LoggedIn=1;
                }
                StatusFile_received = 1;
            }
            Log.i("Recibido","Received");
        }


        // Everything below, delegate delivery included, needs LoggedIn to be nonzero; before that,
        // only the frames handled above have any effect.
        if (LoggedIn == 0) return;

        // Each registered delegate sees every frame that passes the login check, whatever its
        // header, before the built-in handlers below run.
        for (int i = 0; i < _ListDelegates.size(); i++) {
            _ListDelegates.get(i).FrameRx(Header, Buf);
        }


        // Most status replies below share buff_StatusFile. A block with PTR=0 starts a new
        // transfer, and the handler runs only when RxBlk reports the last block. Because one
        // buffer serves all of them, one such transfer must finish before another starts; a block
        // whose PTR does not follow the bytes already held is dropped.
        if ( Header.startsWith("ALARM_R_STATUS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)>0) {
                _main._db.Alarm_File(getTempFile());
                StatusFile_received = 1;
            }
        }
        // No explicit flag is set here, but getTempFile sets StatusFile_received when it joins the
        // buffer.
        if ( Header.startsWith("ALARM_R_ITEMS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)>0) _main._db.Alarm_ItemsFile(getTempFile());
        }
        if ( Header.startsWith("ROOM_R_STATUS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)>0) {
                StatusFile_received = 1;
                _main._db.RoomsFile(getTempFile());
            }
        }
        if ( Header.startsWith("RIEGO_R_STATUS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)>0) {
                StatusFile_received = 1;
                _main._db.RiegoFile(getTempFile());
            }
        }
        if ( Header.startsWith("POOL_R_STATUS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)>0) {
                StatusFile_received = 1;
                _main._db.Pool_File(Header, getTempFile());
            }
        }
        if ( Header.startsWith("CONFORT_R_STATUS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)>0) {
                StatusFile_received = 1;
                _main._db.ConfortFile(getTempFile());
            }
        }
        if ( Header.startsWith("PROG_R_FILE")) {
        }
        if ( Header.startsWith("ASR_STATUS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)>0) _main._db.AudioFile(getTempFile());
        }
        // The song list replies keep the raw bytes instead of a decoded string.
        if ( Header.startsWith("ASR_SONGS") || Header.startsWith("ASR_GET_COLA") || Header.startsWith("ASR_GET_PL_SONGS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)> 0){
                SongFile = CommClass.JoinBlks(buff_StatusFile);
                SongFileReceived = 1;
            }
        }
        if ( Header.startsWith("ASR_GET_PLAYLISTS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)> 0){
                _main._db.RxList_playLists(getTempFile());
                SongFileReceived = 1;
            }
        }
        // The program ID and TYPE are read from the final block's header and passed with the
        // decoded text to _main.UserProg_RxFile.
        if ( Header.startsWith("USERPROG_R_GET")){
            if (RxBlk(Header, buff_StatusFile, Buf)>0) {
                int PID = CommUtils.getParami(Header, "ID");
                int Type = CommUtils.getParami(Header, "TYPE");
                _main.UserProg_RxFile(PID, Type, getTempFile());
            }
        }
        if ( Header.startsWith("ROOMITEMS_R_STATUS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)>0) {
                _main._db.RxRoomItemsFile(getTempFile());
            }
        }
        // VERSION is read from every SCENES_R_FILE block, partial ones included, and values below
        // 2 are stored as 0. Send_SceneReqItemList picks SCENE_ITEM_LIST2 only when this value is
        // above 0, so VERSION=1 keeps the old request and VERSION=3 switches to the new one.
        if ( Header.startsWith("SCENES_R_FILE")) {
            int VV = CommUtils.getParami(Header, "VERSION");
            if (VV < 2) VV = 0;
            _main._serverVersion = VV;
            if (RxBlk(Header, buff_StatusFile, Buf)>0) _main._scenes.RxScenesFile(getTempFile());
        }
        if ( Header.startsWith("SCENE_R_RUN2")) {
            Log.i("SCENE_RUN2","SCENE_R_RUN2");
        }
        if ( Header.startsWith("SCENE_R_RUN")) {
        }
        if ( Header.startsWith("SCENEITEMS_R_FILE")) {
            if (RxBlk( Header, buff_StatusFile, Buf)> 0) _main._scenes.RxSceneItemsFile( getTempFile());
            }
        // AC_R_STATUS carries its data in header fields rather than in a block body, so it skips
        // RxBlk.
        if ( Header.startsWith("AC_R_STATUS")) {
            _main._db.AC_RxStatus(Header);
            StatusFile_received=1;
        }
        if ( Header.startsWith("METERS_R_STATUS")) {
            if (RxBlk(Header, buff_StatusFile, Buf) > 0) {
                _main._db.Meters_File(getTempFile());
                StatusFile_received = 1;
            }
        }
        if ( Header.startsWith("METERS_R_ITEMS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)> 0) {
                _main._db.Meters_ItemsFile(getTempFile());
                StatusFile_received = 1;
            }
        }

        if ( Header.startsWith("METERS_R_DATA")) {
            if (RxBlk(Header, buff_StatusFile, Buf)> 0) {
                _main._MetersInfo.RxMetersData(Header, getTempFile());
                StatusFile_received = 1;
            }
        }
        if ( Header.startsWith("METERS_R_GET")) {
            if (RxBlk(Header, buff_StatusFile, Buf)> 0) {
                _main._db.Meters_File(getTempFile());
                StatusFile_received = 1;
            }
        }
        // Also header-only; it sets its own StatusSky_received flag instead of
        // StatusFile_received.
        if ( Header.startsWith("APP_TECHO_R_STATUS")) {
            _main._db.Sky_RxStatus(Header);
            StatusSky_received=1;
        }

        // PID is read from each block's header, but only the value from the final block reaches
        // Finger_UsersFile.
        if ( Header.startsWith("FINGER_R_USERS")) {
            int PID = CommUtils.getParami(Header, "ID");

            if (RxBlk(Header, buff_StatusFile, Buf)>0) {
                _main._db.Finger_UsersFile(PID, getTempFile());
            }
        }

        if ( Header.startsWith("FINGER_R_GET_PROG")){
            int PID = CommUtils.getParami(Header, "ID");
            if (RxBlk( Header, buff_StatusFile, Buf)>0){
                Finger_UserListDS.Finger_RxProg(_main,PID,getTempFile());
            }
        }
        // Fingerprint logs use their own buffer, buff_LogFile, and are decoded as US-ASCII rather
        // than UTF-8. Any exception from decoding or from the handler is swallowed, so a failure
        // just drops the log.
        if ( Header.startsWith("FINGER_R_GET_LOG")) {
            int PID = CommUtils.getParami(Header, "ID");
            if (RxBlk( Header, buff_LogFile, Buf) > 0) {
                String File = "";
                try {
                    byte[] b = CommClass.JoinBlks(buff_LogFile);
                    File = new String(b, "US-ASCII");
                    Finger_UserListDS.Finger_RxLog(_main,PID,File);
                }catch (Exception e){}
            }
        }
        // Replies for _ReqFile_delegate collect in buff_ReqFile. When no delegate is set, the
        // completed reply is never joined and is dropped.
        if (Header.startsWith("PRESENCE_R_GET")) {
            if (RxBlk(Header, buff_ReqFile, Buf) > 0) {
                if (_ReqFile_delegate != null) _ReqFile_delegate.ReqFile_Completed(Header, JoinString(buff_ReqFile));
            }
        }
        // Password replies are answered from header fields alone and need no block reassembly.
        if ( Header.startsWith("PASSWORD_R_CHECK")) {
            _main._userpass.PasswordCheckReply(Header);
        }
        if ( Header.startsWith("PASSWORD_R_SET")) {
            _main._userpass.PasswordSetReply(Header);
        }
        if ( Header.startsWith("UAC_R_SET_PASSWORD")) {
            _main._userpass.PasswordSetReplyUAC(Header);
        }

        if (Header.startsWith("GET_R_WEATHER")) {
            if (RxBlk(Header, buff_StatusFile, Buf)> 0) {
                _main._weather.RxFrame(getTempFile());
            }
        }
        if (Header.startsWith("RIEGO_SMART_R_GET")) {
            if (RxBlk(Header, buff_ReqFile, Buf)> 0) {
                if (_ReqFile_delegate != null) _ReqFile_delegate.ReqFile_Completed(Header, JoinString(buff_ReqFile));
            }
        }
        if (Header.startsWith("AUDIO_CAP_R_STATUS")) {
            if (RxBlk(Header, buff_StatusFile, Buf)> 0) {
                StatusFile_received = 1;
            }
        }
        if (Header.startsWith("UAC_R_GET_FILE")) {
            if (RxBlk(Header, buff_StatusFile, Buf)> 0) {
                _main._uac_manager.getFile(getTempFile());
                StatusFile_received = 1;
            }
        }
        // Reaching the end marks the link as answered. Frames that returned early, or were dropped
        // before login, leave StatusCommunication as it was; the login reply sets it itself.
        StatusCommunication = 0;
    }


    /**
     * Sends a framed buffer over the remote client only. In cloud mode, with RemoteRtx at 2 or
     * more and ServerESN set, the frame is wrapped inside an APP_RELAY frame sent to the relay on
     * port 6000, and the method returns without touching StatusCommunication. Otherwise it goes to
     * the remote client's own peer. With no remote client nothing is sent, but StatusCommunication
     * can still move from 0 to 1.
     */
    void RemoteSend(byte[] buf) {
        if (remote != null) {
            boolean CloudConn = _main.RemoteMode==2;
            if (CloudConn & RemoteRtx >= 2 & !_main.ServerESN.equals("")) {
                System.out.println("Tomo valor Rtx="+RemoteRtx);
                byte[] buf2 = CommUtils.Buildframe("APP_RELAY ESN=" + _main.ServerESN, buf);
                remote.Send(buf2, "relay.cloudvendor.example", 6000);
                return;
            } else {
                remote.Send(buf);
            }
        }
        if (StatusCommunication == 0) StatusCommunication = 1;

    }

    /**
     * Sends the login over the remote client. Through the local client it sends either the
     * DISCOVER probe (localstep 0) or the same login (localstep 1). Spaces in user and password
     * become %20 because the header fields are separated by spaces. PASS_SHA1 is hashed from Pass
     * when Pass is set, and otherwise taken from the stored _main.Pass_sha1, so the frame carries
     * a hash even when Pass is empty.
     */
    void Send_Login() {

        ConnectedCount++;
        DownloadingDB=-1f;
        TimeOutComm = 10;
        String User = _main.User.replace(" ", "%20");
        String Pass = _main.Pass.replace(" ", "%20");
        String frame_cmd = "APP_LOGIN2 USER=" + User + " PASS=" + Pass;
        if (!_main.Pass.equals("")) {
            frame_cmd += " PASS_SHA1=" + Crypto.sha1Hash(_main.Pass);
        }
        else {

            frame_cmd += " PASS_SHA1=" + _main.Pass_sha1;
        }
        System.out.println("user="+User);
        RemoteSend(frame_cmd.getBytes());
        if (local != null){
            // The DISCOVER branch returns early and skips the StatusCommunication update at the
            // end; RemoteSend above has already applied the same update.
            if (localstep==0){
                frame_cmd="DISCOVER OS=ANDRIOD";
                local.Send(frame_cmd.getBytes());
                return;
            }
            else local.Send(frame_cmd.getBytes());
        }

        if (StatusCommunication == 0) StatusCommunication = 1;

    }

    /**
     * Asks the relay on port 6000 for the unit registered under ServerESN; the answer comes back
     * as UDPH_R_APP. The frame bypasses RemoteSend, so it is never wrapped in APP_RELAY.
     */
    public void Send_AppUDPHole() {
        String frame_cmd = "UDPH_APP ESN=" + _main.ServerESN;
        if (remote != null) remote.Send(frame_cmd.getBytes(), "relay.cloudvendor.example", 6000);
        if (StatusCommunication == 0) StatusCommunication = 1;
    }

    /**
     * Reads LOGED from the reply: -2 becomes LoggedIn -3, and any other value of 0 or below is
     * copied as is. On success the client that did not answer is closed, so later SendApp calls
     * reach only the one that did; then the UAC hash, UID and DB stamp are read. If
     * _main.abortconect is negative, the reply is ignored once the timeout is cleared.
     */
    void Login_Reply(UDP_Client Client, String frame) {
        TimeOutComm = 0;
        if(_main.abortconect<0)return;

        int res = CommUtils.getParami(frame, "LOGED");

        if (res == -2) {
            LoggedIn = -3;
            return;
        }
        if (res <= 0) {
            LoggedIn = res;
            return;
        }
        // The reference comparison with remote tells which client delivered the reply; that client
        // is kept and the other is closed.
        if(Client==remote){
            if(local!=null)local.close();
            local=null;
        }
        else{
            if(remote!=null)remote.close();
            remote=null;
        }


        _main._uac_manager._hashTemp=CommUtils.getParam(frame,"UAC_HASH");
        int T = CommUtils.getParami(frame, "DB_TIME");
        int D = CommUtils.getParami(frame, "DB_DATE");

        _main._db._UID = CommUtils.getParami(frame, "UID");
        boolean Uptodate=false;

        // Uptodate turns true when both stamps are 0 or when either one differs from the stored
        // DB_Date/DB_Time. Example: stored D=5, T=100 and a reply with D=5, T=101 start a download
        // from pointer 0.
        Uptodate |= T==0 & D==0;
        Uptodate |= _main._db.DB_Date!=D |  _main._db.DB_Time!=T;
        if(Uptodate) {
            DB_ReqPtr = 0;
            MustReloadDB=1;
            System.out.println("Must="+MustReloadDB);
            // When already logged in, the download is only flagged through MustReloadDB and
            // DB_ReqPtr; no request is sent here.
            if(LoggedIn>0) return;
            Send_ReqDB();
        }
        else{

            // The DB is current: Main.LoggedandreqProfile gets the reply, login completes, and the
            // user's record is loaded from the stored DB by UID.
            MustReloadDB=0;
            _main.LoggedandreqProfile(frame);
            LoggedIn=1;
            _main._db.LoadMyUser(_main._db._UID);

        }

    }

    /**
     * The SendApp overloads all end in the byte[] form. body2 is an optional payload passed to
     * CommUtils.Buildframe, null for header-only frames. The String form sends the string's bytes
     * in the default charset.
     */
    void SendApp(String body) {
        SendApp(body, (byte[]) null);

    }

    void SendApp(String body,String body2){
        SendApp(body,body2.getBytes());
    }

    /**
     * Each frame goes to the remote client through RemoteSend, and also to the local client when
     * one exists, so until Login_Reply closes one of them both peers receive it.
     */
    void SendApp(String body, byte[] body2) {
        Log.d("tx frames",body);
        byte[] B = CommUtils.Buildframe(body, body2);
        RemoteSend(B);
        if (local != null) local.Send(B);
        if (StatusCommunication == 0) StatusCommunication = 1;


    }

    /**
     * Asks for the DB block that starts at DB_ReqPtr, with TimeOutComm set to 10 for the wait.
     */
    void Send_ReqDB() {
        TimeOutComm = 10;
        SendApp("APPDB_FILE PTR=" + String.valueOf(DB_ReqPtr) + " ", (byte[]) null);
    }

    /**
     * Handles one DB block. Blocks are accepted only while a download is running (DB_ReqPtr 0 or
     * more) and only in sequence, because RxBlk checks each PTR against the bytes already held.
     * After a partial block, the next request starts at DB_ReqPtr plus that block's length. After
     * the last block, the file is saved as "DataBase" and loaded, and login completes unless the
     * load fails (LoggedIn -2) or VerificationProfile returns 0. Example: SIZE=1500 sent as 768
     * then 732 bytes makes the second request use PTR=768.
     */
    void Rx_DBBlk(String Header, byte[] body) {

        if (DB_ReqPtr < 0) return;
        int Ptr = CommUtils.getParami(Header, "PTR");
        DB_TotalSize = CommUtils.getParami(Header, "SIZE");
        int res = RxBlk(Header, buff_DBFile, body);
        if (res < 0) return;
        // Any accepted block, partial or final, resets _main.CountReqdb to 0.
        _main.CountReqdb=0;
        if (res == 0) {
            DB_ReqPtr += body.length;
            Send_ReqDB();
            System.out.println("Second");
            return;
        }
        DownloadingDB=-1f;
        TimeOutComm=0;

        byte[] B = JoinBlks(buff_DBFile);
        _main._db.Save_DBFile(GlobalClass.getContext(), B, "DataBase");

        DB_ReqPtr = 0;
        MustReloadDB = 0;
        if ( _main._db.DB_Load(GlobalClass.getContext(),0, "DataBase") > 0) {
            // An empty UAC hash from the login reply clears the stored profile hash instead of
            // loading it.
            if (!_main._uac_manager._hashTemp.equals("")) {
                _main.Charge_mHashProfile(_main._ctx);
            } else{
                _main._uac_manager._mHashProfile= "";
            }
            // When VerificationProfile returns 0 the method stops here with LoggedIn unchanged, so
            // the user is not marked logged in.
            if (_main.VerificationProfile()==0)return;
            LoggedIn = 1;
            _main._db.LoadMyUser(_main._db._UID);
        } else LoggedIn =-2;
    }

    /**
     * Appends one segment and reports progress. It returns -1 when PTR does not equal the bytes
     * already held (out of order or repeated), 0 while more bytes are expected, and 1 when the
     * total reaches SIZE. PTR=0 first discards whatever was held. Example with SIZE=2000: blocks
     * at PTR 0, 768 and 1536 carrying 768, 768 and 464 bytes return 0, 0, 1; a repeat of PTR=768
     * afterwards returns -1.
     */
    int RxBlk(String Header, List<byte[]> Buff, byte[] Buf_Segment) {

        int PtrBlk = CommUtils.getParami(Header, "PTR");
        int SizeBlk = CommUtils.getParami(Header, "SIZE");
        if (PtrBlk == 0) Buff.clear();
        int Sz = 0;
        for (int i = 0; i < Buff.size(); i++) Sz += Buff.get(i).length;
        if (Sz != PtrBlk) return -1;
        Buff.add(Buf_Segment);
        Sz += Buf_Segment.length;
        // A total that goes past SIZE also returns 0 and never 1, so such a transfer completes
        // only after a new PTR=0 block restarts it.
        if (Sz != SizeBlk) return 0;
        return 1;
    }

    /**
     * Concatenates the segments in list order into one new array; an empty list gives a
     * zero-length array. Example: segments of 3 and 2 bytes give a 5-byte array with the second
     * segment starting at offset 3.
     */
    public static byte[] JoinBlks(List<byte[]> Buf) {
        int Sz = 0;
        for (int i = 0; i < Buf.size(); i++) Sz += Buf.get(i).length;
        byte[] res = new byte[Sz];
        int p = 0;
        for (int i = 0; i < Buf.size(); i++) {
            for (int j = 0; j < Buf.get(i).length; j++) res[p + j] = Buf.get(i)[j];
            p += Buf.get(i).length;
        }
        return res;
    }

    /**
     * Decodes any buffer as UTF-8 and, as a side effect, sets StatusFile_received to 1. If an
     * exception occurs, it returns the empty string and leaves the flag unchanged.
     */
    String JoinString(List<byte[]> Buf) {
        String res = "";
        try {
            byte[] B = JoinBlks(Buf);
            res = new String(B, "UTF-8");
            StatusFile_received = 1;
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Same as JoinString but always reads buff_StatusFile, so each status handler that calls it
     * also sets StatusFile_received, including handlers that never set it explicitly.
     */
    String getTempFile() {
        String res = "";
        try {
            byte[] B = JoinBlks(buff_StatusFile);
            res = new String(B, StandardCharsets.UTF_8);
            StatusFile_received = 1;
        } catch (Exception e) {
        }
        return res;
    }
    /**
     * Byte form for any buffer. It returns an empty array if joining throws, and it also sets
     * StatusFile_received.
     */
    byte[] getTempFileByte(List<byte[]> Buf) {
        byte[] res ;
        res = new byte[0];

        try {
            res = JoinBlks(Buf);
            StatusFile_received = 1;
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * The first request after connecting asks for the weather, which is answered by GET_R_WEATHER.
     */
    public void ConnBegin() {
        Send_ReqWeather();
    }

    /**
     * Carries USER and PASS joined by &, not the space-separated fields used by most other frames.
     */
    public void ReqStatus() {
        String body;
        body = "USER=" + _main.User + "&PASS=" + _main.Pass;
        SendApp("APP_STATUS " + body);
    }

    /**
     * Sends one output command: State goes in VALUE and Lvl in the COLOR field, followed by RAMP
     * and TIMER_OFF.
     */
    public void SndCmd(int Addr, int State, int Lvl, int Ramp, int TimeOff) {
        String body = "UID=" + String.valueOf(_main._db._UID);
        body += "&ID=" + String.valueOf(Addr);
        body += "&VALUE=" + String.valueOf(State);
        body += "&COLOR=" + String.valueOf(Lvl);
        body += "&RAMP=" + String.valueOf(Ramp);
        body += "&TIMER_OFF=" + String.valueOf(TimeOff);
        SendApp("APP_CMD " + body);
    }
        /**
         * Passes lvl as State and color as Lvl with ramp and timer at 0, so the output gets
         * VALUE=lvl and COLOR=color.
         */
        void Output_set(int o, int lvl, int color) {
        SndCmd(o, lvl, color, 0, 0);

    }

    public void Alarm_ReqStatus() {
        SendApp("ALARM_STATUS ");
    }

    public void Alarm_ReqItems(int ID) {
        String body;
        body = "ID=" + String.valueOf(ID);
        SendApp("ALARM_ITEMS " + body);
    }

    public void Alarm_set(int Alrm_ID, int state, String Pass) {
        String body;
        body = "UID=" + String.valueOf(_main._db._UID);
        body += "&ID=" + String.valueOf(Alrm_ID);
        body += "&ONOFF=" + String.valueOf(state);
        // PASS carries Crypto.adler32 of the password bytes, written in base 16 and upper-cased; a
        // negative int result keeps its minus sign in the text. SHA_PASS carries Crypto.sha1Hash
        // of the same password.
        body += "&PASS=" + Integer.toString(Crypto.adler32(Pass.getBytes()), 16).toUpperCase();
        body += "&SHA_PASS=" + Crypto.sha1Hash(Pass);
        SendApp("ALARM_SET " + body);
    }

    /**
     * The body starts with a space, so the command and the UID field stay separated.
     */
    void Alarm_test(String Pass) {
        String body;
        body = " UID=" + String.valueOf(_main._db._UID);
        body += "&SHA_PASS=" + Crypto.sha1Hash(Pass);
        SendApp("ALARM_TEST" + body);
    }

    public void Room_ReqStatus() {
        SendApp("ROOM_STATUS ");
    }

    /**
     * Lighting commands address a room by ID; as in SndCmd, Lvl travels in the COLOR field.
     */
    public void Room_SetLigth(int roomID, int State, int Lvl, int Ramp) {
        String body = "UID=" + String.valueOf(_main._db._UID);
        body += "&ID=" + String.valueOf(roomID);
        body += "&VALUE=" + String.valueOf(State);
        body += "&COLOR=" + String.valueOf(Lvl);
        body += "&RAMP=" + String.valueOf(Ramp);
        Log.i("LUCES","LIGTHS_SET " + body);
        SendApp("LIGTHS_SET " + body);
    }

    public void Room_SetShader(int roomID, int sp) {
        String body = "UID=" + String.valueOf(_main._db._UID);
        body += "&ID=" + String.valueOf(roomID);
        body += "&VALUE=" + String.valueOf(sp);
        SendApp("SHADERS_SET " + body);
    }
    /**
     * Tilts a shader with a header built inline and sent without a payload.
     */
    void Send_TiltShader(int PID, int Tilt, int Val) {
        String F = "SHADER_TILT UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(PID);
        F += " TILT=" + String.valueOf(Tilt);
        F += " VALUE=" + String.valueOf(Val);
        SendApp(F, (byte[]) null);
    }

    public void SendOffSet(int roomID) {
        String body = "UID=" + String.valueOf(_main._db._UID);
        body += "&ID=" + String.valueOf(roomID);
        SendApp("OFF_SET " + body);
    }

    /**
     * The ROOMITEMS_R_STATUS reply is rebuilt in buff_StatusFile and passed to
     * _main._db.RxRoomItemsFile.
     */
    void SendReqRoomItems(int ID) {
        String body;
        body = "UID=" + String.valueOf(_main._db._UID);
        body += "&ID=" + String.valueOf(ID);
        SendApp("ROOMITEMS_STATUS " + body);
    }



    /**
     * The sky commands use space-separated fields, and a solid colour is always sent with RAMP=0.
     * Status comes back as APP_TECHO_R_STATUS.
     */
    void Sky_Color(int PID, int Val, int Color) {
        String body;
        body = "UID=" + String.valueOf(_main._db._UID);
        body += " ROOM_ID=" + String.valueOf(PID);
        body += " VALUE=" + String.valueOf(Val);
        body += " COLOR=" + String.valueOf(Color);
        body += " RAMP=" + String.valueOf(0);
        SendApp("APP_TECHO_SOLID " + body);
    }

    void Sky_Stars(int RoomID, int Brigth, int Freq, int FugazF) {
        String body;
        body = "UID=" + String.valueOf(_main._db._UID);
        body += " ROOM_ID=" + String.valueOf(RoomID);
        body += " BRIGTH=" + String.valueOf(Brigth);
        body += " FREQ=" + String.valueOf(Freq);
        body += " FUGAZ_F=" + String.valueOf(FugazF);
        SendApp("APP_TECHO_STAR " + body);
    }

    void Sky_Scene(int RoomID, int Scene) {
        String body;
        body = "UID=" + String.valueOf(_main._db._UID);
        body += " ROOM_ID=" + String.valueOf(RoomID);
        body += " SCENE=" + String.valueOf(Scene);
        SendApp("APP_TECHO_SCENE " + body);
    }

    void Sky_ReqStatus(int RoomID) {
        String body;
        body = "UID=" + String.valueOf(_main._db._UID);
        body += " ROOM_ID=" + String.valueOf(RoomID);
        SendApp("APP_TECHO_STATUS " + body);
    }

    void Confort_ReqStatus() {
        SendApp("CONFORT_STATUS ");
    }

    public void Irrig_ReqStatus() {
        SendApp("RIEGO_STATUS ");
    }

    public void Irrig_Set(int channel, int Val) {
        String body;
        body = "UID=" + String.valueOf(_main._db._UID);
        body += "&ID=" + String.valueOf(channel);
        body += "&VALUE=" + String.valueOf(Val);
        SendApp("RIEGO_SET " + body);
    }

    /**
     * The RIEGO_SMART_R_GET reply is rebuilt in buff_ReqFile and handed to _ReqFile_delegate; if
     * no delegate is set, the reply is dropped.
     */
    public void Send_ReqRiegoSmart(int Chan){
        String F = "UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(Chan);
        SendApp("RIEGO_SMART_GET " + F);
    }
    /**
     * The program text goes through SendFile, split into blocks of at most 768 bytes, each
     * carrying PTR and SIZE.
     */
    void Send_RiegoSmart(int PID , int TYPE , String File){
        String F = "RIEGO_SMART_SET UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(PID);
        F += " TYPE=" + String.valueOf(TYPE);
        _main._comm.SendFile(F, File);
    }

    /**
     * The POOL_R_STATUS reply is passed to Pool_File together with its header, unlike most status
     * files.
     */
    public void Pool_ReqStatus(int Pid) {
        String body;
        body = "UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(Pid);
        SendApp("POOL_STATUS " + body);
    }

    public void Pool_Set(int PoolID, int Val) {
        String body;
        body = "UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(PoolID);
        body += " VALUE=" + String.valueOf(Val);
        SendApp("POOL_SET " + body);
    }

    /**
     * AC status comes back in header fields as AC_R_STATUS, not as a block file.
     */
    void AC_ReqStatus(int PID) {
        String body = "UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(PID);
        SendApp("AC_STATUS " + body);
    }

    /**
     * Swing is sent in the PALETA field.
     */
    void AC_Set(int PID, int Mode, int temp, int Fan, int Swing) {
        String body = "UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(PID);
        body += " MODE=" + String.valueOf(Mode);
        body += " TEMP=" + String.valueOf(temp);
        body += " FAN=" + String.valueOf(Fan);
        body += " PALETA=" + String.valueOf(Swing);
        SendApp("AC_SET " + body);
    }

    void TV_ReqStatus(int PID) {
        String body = "UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(PID);
        SendApp("TV_STATUS " + body);
    }

    void TV_Cmd(int PID, int CMD, int Val) {
        String body = "UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(PID);
        body += " CMD=" + String.valueOf(CMD);
        body += " VALUE=" + String.valueOf(Val);
        SendApp("TV_SET " + body);
    }

    void CameraFrameReqStatus(int ID, int Chan) {
        String body = "ID=" + String.valueOf(ID);
        body += " CHANNEL=" + String.valueOf(Chan);
        SendApp("CAMERA_FRAME " + body);
    }

    /**
     * The same volume goes to both VOL_L and VOL_R. Like ReqStatus, this frame carries the user
     * and password instead of the UID.
     */
    void Audio_SetVolumen(int ID, int Vol) {
        String body = "AS_SET_VOLUMEN USER=" + _main.User + " PASS=" + _main.Pass;
        body += " ID=" + String.valueOf(ID);
        body += " VOL_L=" + Vol + "";
        body += " VOL_R=" + Vol + "";
        SendApp(body+" ");
    }

    void Audio_SetZone(int ZID, int OnOff, int Vol) {
        String body = "AS_ZONE UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ZID);
        body += " STATUS=" + String.valueOf(OnOff);
        body += " VOL=" + String.valueOf(Vol);
        SendApp(body);
    }

    /**
     * Z is sent unchanged as the frame payload after the header.
     */
    void Audio_SetPageZones(byte[] Z)  {
        SendApp("AS_PAGE_ZONES UID=" + String.valueOf(_main._db._UID), Z);
    }

    void Audio_SetInput(int PID, int Val) {
        String body = "AS_INPUT UID=" + String.valueOf(_main._db._UID);
        body += " MODE=" + String.valueOf(PID);
        body += " ID=" + String.valueOf(Val);
        SendApp(body);
    }

    public void Audio_Status() {
        SendApp("AS_STATUS UID=" + String.valueOf(_main._db._UID));
    }

    /**
     * The queue is fetched as playlist ID 0 through Audio_ReqPLSongs.
     */
    public void Audio_ReqCola() {
        Audio_ReqPLSongs(0);
    }

    public void Audio_ReqPls() {
        SendApp("AS_GET_PLAYLISTS UID=" + String.valueOf(_main._db._UID));
    }

    /**
     * Sends the user and password next to the UID, separated by spaces.
     */
    void Audio_AppIP() {
        String body = "AS_APP_IP UID=" + String.valueOf(_main._db._UID) + " USER=" + _main.User + " PASS=" + _main.Pass+ " ";
        SendApp(body);
    }

    public void Audio_PlayStatus() {
        SendApp("AS_REQ_PLAYSTATUS UID=" + String.valueOf(_main._db._UID));
    }

    /**
     * Data is the request payload. ASR_SONGS replies are stored in SongFile by UDP_Rx.
     */
    public void Audio_ReqSongs(byte[] Data) {
        SendApp("AS_SONGS UID=" + String.valueOf(_main._db._UID), Data);
    }

    public void Audio_ReqPLSongs(int ID) {
        String body = "AS_GET_PL_SONGS  UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body);
    }

    /**
     * Playlist names travel as the payload rather than as a header field, so spaces need no
     * escaping.
     */
    public void Audio_PL_New(String Name) {
        SendApp("AS_PL_NEW UID=" + String.valueOf(_main._db._UID), Name);
    }

    public void Audio_PL_Del(int ID) {
        String body = "AS_PL_DEL UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body);
    }

    public void Audio_PL_Rename(int ID, String Name) {
        String body = "AS_PL_RENAME UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body, Name);
    }

    /**
     * The song data is the payload, and PLAY is passed through unchanged.
     */
    public void Audio_PL_AddSong(int PL_ID, byte[] Data, int Play) {
        String body = "AS_PL_ADDSONG UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(PL_ID);
        body += " PLAY=" + String.valueOf(Play);
        SendApp(body, Data);
    }

    public void Audio_PL_DelSong(int PL_ID, int Index) {
        String body = "AS_PL_DELSONG UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(PL_ID);
        body += " INDEX=" + String.valueOf(Index);
        SendApp(body);
    }

    public void Audio_PlaySong(int Play, int PL_ID, int Index, int Pos) {
        String body = "AS_PLAY_SONG UID=" + String.valueOf(_main._db._UID);
        body += " PLAY=" + String.valueOf(Play);
        body += " PL_ID=" + String.valueOf(PL_ID);
        body += " INDEX=" + String.valueOf(Index);
        body += " POS=" + String.valueOf(Pos);
        SendApp(body);
    }

    public void Audio_PL_FromCola(String Name) {
        SendApp("AS_PL_FROM_COLA UID=" + String.valueOf(_main._db._UID), Name);
    }

    public void Audio_PL_Clear(int ID) {
        String body = "AS_PL_CLEAR UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body);
    }

    public void AudioCap_set(int ID, int cmd, int Val){
        String body = "AUDIO_CAP_SET UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        body += " CMD=" + String.valueOf(cmd);
        body += " VALUE=" + String.valueOf(Val);
        SendApp(body);
    }
    /**
     * Once AUDIO_CAP_R_STATUS replies are complete, they only set StatusFile_received; the data
     * stays in buff_StatusFile.
     */
    public void AudioCap_reqStatus(int ID){
        String body = "AUDIO_CAP_STATUS UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body);
    }

    //Ecualizador
    public void Equalizer_reqStatus(int ID){
        String body = "AS_GET_ZONE_FILTER UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body);
    }
    /**
     * EQ must hold at least six values, B0 to B5; a shorter array throws
     * ArrayIndexOutOfBoundsException before anything is sent.
     */
    public void Equalizer_set(int ID,int PR,int[] EQ){
        String body="AS_SET_ZONE_FILTER UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        body += " PRESET=" + String.valueOf(PR);
        body += " B0=" + String.valueOf(EQ[0]);
        body += " B1=" + String.valueOf(EQ[1]);
        body += " B2=" + String.valueOf(EQ[2]);
        body += " B3=" + String.valueOf(EQ[3]);
        body += " B4=" + String.valueOf(EQ[4]);
        body += " B5=" + String.valueOf(EQ[5]);
        SendApp(body);
    }

    /**
     * Sends the string's bytes, in the default charset, through the block sender.
     */
    public void SendFile(String Header, String body) {
        SendFile(Header, body.getBytes());
    }


    /**
     * Splits File into blocks of at most 768 bytes and sends each one with PTR (its offset) and
     * SIZE (the full length), the same scheme RxBlk checks on incoming replies. The last block is
     * trimmed to what remains. A 2000-byte file goes out at PTR=0, 768 and 1536 with 768, 768 and
     * 464 bytes; an empty file sends nothing.
     */
    public void SendFile(String Header, byte[] File) {
        int Ptr = 0;
        int BlkSize = 768;
        while (Ptr < File.length) {
            BlkSize = 768;
            if (Ptr + BlkSize > File.length) BlkSize = (File.length - Ptr);
            byte[] Blk = new byte[BlkSize];
            for (int i = 0; i < BlkSize; i++)
                Blk[i] = File[Ptr + i];
            String F = Header + " PTR=" + String.valueOf(Ptr);
            F += " SIZE=" + String.valueOf(File.length);
            SendApp(F, Blk);
            Ptr += BlkSize;
        }

    }

    void Send_SceneNew(String Name) {
        SendApp("SCENE_NEW UID=" + String.valueOf(_main._db._UID), Name);
    }

    void Send_SceneRename(int ID, String Name) {
        String body = "SCENE_RENAME UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body, Name);
    }

    void Send_SceneDel(int ID) {
        String body = "SCENE_DEL UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body);
    }

    /**
     * The scene password is sent only as its Crypto.sha1Hash. Send_SceneRun2 below adds START with
     * the given Time.
     */
    void Send_SceneRun(int ID, int Run, String pass) {
        String body = "SCENE_RUN UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        body += " VALUE=" + String.valueOf(Run);
        body += " PASS=" + Crypto.sha1Hash(pass);
        SendApp(body);
    }
    void Send_SceneRun2(int ID, int Run, String pass,int Time) {
        String body = "SCENE_RUN2 UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        body += " VALUE=" + String.valueOf(Run);
        body += " PASS=" + Crypto.sha1Hash(pass);
        body += " START=" + String.valueOf(Time);
        SendApp(body);
    }

    void Send_SceneReqList() {
        SendApp("SCENE_LIST UID=" + String.valueOf(_main._db._UID));
    }

    /**
     * Picks the request format by server version: a _serverVersion above 0, set from
     * SCENES_R_FILE, means SCENE_ITEM_LIST2. Both paths record Req_SceneID first.
     */
    void Send_SceneReqItemList(int ID) {
        if (_main._serverVersion > 0) {
            Send_SceneReqItemList2(ID);
            return;
        }

        Req_SceneID=ID;
        String body = "SCENE_ITEM_LIST UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body);
    }

    void Send_SceneReqItemList2(int ID) {
        Req_SceneID=ID;
        String body = "SCENE_ITEM_LIST2 UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body);
    }

    void Send_SceneItem(int SC_ID, int Type, int LID, int Value, int Color, int Aux1, int Aux2) {
        String body = "SCENE_ITEM UID=" + String.valueOf(_main._db._UID);
        body += " SC_ID=" + String.valueOf(SC_ID);
        body += " ID=" + String.valueOf(LID);
        body += " TYPE=" + String.valueOf(Type);
        body += " VALUE=" + String.valueOf(Value);
        body += " COLOR=" + String.valueOf(Color);
        body += " AUX1=" + String.valueOf(Aux1);
        body += " AUX2=" + String.valueOf(Aux2);
        SendApp(body);
    }
    /**
     * Sends every field of a scene item. STR_ID is appended as it is, while NAME goes through
     * Uri.encode so characters in it don't break the space-separated fields. If encoding throws,
     * the stack trace is printed and the frame goes out without NAME.
     */
    void Send_SceneItem2(int SC_ID,SceneItemClass scene){
        String body = "SCENE_ITEM2 UID=" + String.valueOf(_main._db._UID);
        body += " SC_ID=" + String.valueOf(SC_ID);
        body += " LID=" + String.valueOf(scene.LID);
        body += " ID=" + String.valueOf(scene.ID);
        body += " TYPE=" + String.valueOf(scene.Type);
        body += " VALUE=" + String.valueOf(scene.Value);
        body += " COLOR=" + String.valueOf(scene.Color);
        body += " CHANNEL=" + String.valueOf(scene.Channel);
        body += " COMMAND=" + String.valueOf(scene.Command);
        body += " BRIGHT=" + String.valueOf(scene.Bright);//Brillo
        body += " FREQ=" + String.valueOf(scene.Freq);
        body += " TEMP=" + String.valueOf(scene.Temp);
        body += " MODE=" + String.valueOf(scene.Mode);
        body += " FAN=" + String.valueOf(scene.Fan);
        body += " SWING=" + String.valueOf(scene.Swing);
        body += " AUX1=" + String.valueOf(scene.Aux1);
        body += " AUX2=" + String.valueOf(scene.Aux2);
        body += " DELAY=" + String.valueOf(scene.Delay);
        body += " TIMER_OFF=" + String.valueOf(scene.Timer_Off);
        body += " ORDER=" + String.valueOf(scene.Order);
        body += " STR_ID=" + scene.IDRadioS;
        try{
            body += " NAME="+ Uri.encode(scene.NameRadio,"UTF-8");
        } catch (Exception e) {e.printStackTrace();}
        SendApp(body);
    }

    void Send_SceneDelItem(int SC_ID, int Type, int LID) {
        String body = "SCENE_DELITEM UID=" + String.valueOf(_main._db._UID);
        body += " SC_ID=" + String.valueOf(SC_ID);
        body += " TYPE=" + String.valueOf(Type);
        body += " ID=" + String.valueOf(LID);
        SendApp(body);
    }

    void Send_AddDelQTY(int ID,int SpID, int N, int Qty) {
        String body = "SCENE_ITEM_QTY UID=" + String.valueOf(_main._db._UID);
        body += " SC_ID=" + String.valueOf(ID);
        body += " ID=" + String.valueOf(SpID);
        body += " TYPE=" + String.valueOf(N);
        body += " QTY=" + String.valueOf(Qty);
        SendApp(body);
    }

    void Send_delLID(int SC_ID, int LID) {
        String body = "SCENE_DEL_LID UID=" + String.valueOf(_main._db._UID);
        body += " SC_ID=" + String.valueOf(SC_ID);
        body += " LID=" + String.valueOf(LID);
        SendApp(body);
    }
    void Send_SceneDelItem2(int SC_ID,int Type, int LID, int id) {
        String body = "SCENE_DELITEM2 UID=" + String.valueOf(_main._db._UID);
        body += " SC_ID=" + String.valueOf(SC_ID);
        body += " TYPE=" + String.valueOf(Type);
        body += " ID=" + String.valueOf(LID);
        body += " LID=" + String.valueOf(id);
        SendApp(body);
    }

    void Send_SceneOrder(int SC_ID, int itm, int ID, int Dir) {
        String body = "SCENE_ORDER UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        body += " VERSION=" + String.valueOf(Dir);
        SendApp(body);
    }

    /**
     * ROOMS lists the room IDs joined by underscores, so {3, 7, 9} gives 3_7_9. A null array sends
     * 0, and an empty array sends an empty value.
     */
    void Send_SceneSetConfig(int ID, int R, int[] Rooms, int Scene_Type, int user_type, int repeat) {
        String str_rooms="";
        if(Rooms!=null) {
            for(int k=0;k<Rooms.length;k++){
                if(k>0)str_rooms+="_";
                str_rooms+=Rooms[k];
            }
        }
        else
            str_rooms="0";

        String body="SCENE_SET ID="+ID;
        body+=" UID="+_main._db._UID;
        body+=" OWNER="+user_type;
        body+=" ICON="+R;
        body+=" VISIBILITY="+ Scene_Type;
        body+=" ROOMS="+str_rooms ;
        body+=" REPEAT="+ repeat;
        SendApp(body);
    }

    /**
     * Clears UserProg_RxFile before asking; the USERPROG_R_GET reply is handled in UDP_Rx.
     */
    void Send_ReqUserProg(int PID, int Tipo) {
        UserProg_RxFile = 0;
        String body = "USERPROG_GET ID=" + String.valueOf(PID);
        body += " TYPE=" + String.valueOf(Tipo);
        SendApp(body);
    }

    /**
     * The program text goes out through SendFile in PTR/SIZE blocks.
     */
    void Send_UserProg(int PID, int Tipo, String Txt) {
        String body = "USERPROG_SET ID=" + String.valueOf(PID);
        body += " TYPE=" + String.valueOf(Tipo);
        body += " UID=" + String.valueOf(_main._db._UID);
        _main._comm.SendFile(body, Txt);
    }

    /**
     * The password is sent only as a Crypto.sha1Hash value, and the reply goes to
     * _main._userpass.PasswordCheckReply.
     */
    void Send_PasswordCheck(String Pass) {
        String body = "PASSWORD_CHECK UID=" + String.valueOf(_main._db._UID);
        body += " PASS=" + Crypto.sha1Hash(Pass);
        SendApp(body);
    }

    void Send_PasswordSet(int Index, String OldPass, String NewPass) {
        String body = "PASSWORD_SET UID=" + String.valueOf(_main._db._UID);
        body += " INDEX=" + String.valueOf(Index);
        body += " OLD=" + Crypto.sha1Hash(OldPass);
        body += " PASS=" + Crypto.sha1Hash(NewPass);
        SendApp(body);
    }

    void Send_PasschangeUACSet(String OldPass, String NewPass) {
        String body = "UAC_SET_PASSWORD UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(_main._db._UID);
        body += " OLD_PASS=" + Crypto.sha1Hash(OldPass);
        body += " NEW_PASS=" + Crypto.sha1Hash(NewPass);
        SendApp(body);
    }

    /**
     * The name is percent-encoded with Uri.encode, and the password is sent hashed.
     */
    void Send_NewUser(String Name, String pass) {
        String body = "UAC_ADD_USER UID=" + String.valueOf(_main._db._UID);
        body += " PASS=" + Crypto.sha1Hash(pass);
        body += " NAME=" + Uri.encode(Name);
        SendApp(body);
    }

    void Send_DeleteUser(int ID) {
        String body = "UAC_DEL_USER UID=" + String.valueOf(_main._db._UID);
        body += " ID=" + String.valueOf(ID);
        SendApp(body);
    }

    void Send_UserDetails (int ID , String File){
        String F= "UAC_SET_USER_DETAILS UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(ID);
        _main._comm.SendFile(F, File);
    }

    /**
     * Only spaces are escaped here, as %20, whereas Send_NewUser encodes the whole name.
     */
    void Send_NewProfile(String Name) {
        String F = "UAC_ADD_PROFILE UID=" + String.valueOf(_main._db._UID);
        Name = Name.replace(" ", "%20");
        F += " NAME=" + Name;
        SendApp(F);
    }
    void Send_DeleteProfile(int ID){
        String F = "UAC_DEL_PROFILE UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(ID);
        SendApp(F);
    }

    void Send_DetailsProfile (int ID , String File){
        String F= "UAC_SET_PROFILE_DETAILS UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(ID);
        _main._comm.SendFile(F, File);
     }
    /**
     * The UAC_R_GET_FILE reply goes to _main._uac_manager.getFile once it is complete.
     */
    void Send_Req_file_controlUser(int ID) {
        String F = "UAC_GET_FILE UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(ID);
        SendApp(F);
    }

    /**
     * The UAC_R_GET_PROFILE reply is processed even while LoggedIn is 0.
     */
    void Send_Req_getProfile(int ID) {
        String F = "UAC_GET_PROFILE UID=" + String.valueOf(_main._db._UID);
        _main._comm.SendApp(F);
    }


    void Send_Add_Radio(String ID,String Name, int Cnt) {
        String F = "RADIO_ADD  UID=" + String.valueOf(_main._db._UID);
        F += " NAME=" + Name;
        F += " LINK=" + ID;
        F += " CNT=" + String.valueOf(Cnt);
        _main._comm.SendApp(F);
    }

    void Send_Add_RadioCloudFav(String ID,String Name, String idRadio, int Cnt) {
        String F = "RADIO_ADD_CLOUD  UID=" + String.valueOf(_main._db._UID);
        F += " NAME=" + Name;
        F += " LINK=" + ID;
        F += " CNT=" + String.valueOf(Cnt);
        F += " R_ID=" + idRadio;
        _main._comm.SendApp(F);
    }
    void Send_Add_RadioFav(String ID,String Name,String idS, int Cnt) {
        String F = "RADIO_ADD_FAV  UID=" + String.valueOf(_main._db._UID);
        F += " NAME=" + Name;
        F += " LINK=" + ID;
        F += " CNT=" + String.valueOf(Cnt);
        F += " R_ID=" + idS;
        _main._comm.SendApp(F);
    }
    void Send_Edit_Radio(String ID,String Name, String idS) {
        String F = "RADIO_EDIT  UID=" + String.valueOf(_main._db._UID);
        F += " NAME=" + Name;
        F += " LINK=" + ID;
        F += " R_ID=" + idS;
        _main._comm.SendApp(F);
    }

    void Send_Req_RadioFav() {
        String F = "RADIO_GET_LIST  UID=" + String.valueOf(_main._db._UID);
        _main._comm.SendApp(F);
    }
    void Send_Remove_Radio(String rID) {
        String F = "RADIO_DELETE  UID=" + String.valueOf(_main._db._UID);
        F += " RID=" + rID;
        _main._comm.SendApp(F);
    }
    void Send_Radio_NowPlay(int CID){
        String F = "AUDIO_CAP_STATUS  UID=" + String.valueOf(_main._db._UID) ;
        F += " ID=" + CID;
        _main._comm.SendApp(F);
    }
    /**
     * NAME is encoded with Uri.encode; the link and R_ID are sent as given.
     */
    void Send_RadioPlay(int CID,String Link,String nameFav, int PlayStop, int Sleep, String N) {
        String F = "AUDIO_CAP_SET  UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(CID);
        F += " NAME=" + Uri.encode(N);
        F+= " PLAY_STOP=" + PlayStop;
        F+= " R_ID=" + nameFav;
        F+= " SLEEP=" + Sleep;
        F+= " LINK=" + Link;
        _main._comm.SendApp(F);
    }
    /**
     * Registers a delegate for every frame after login; the same object, compared by reference, is
     * never added twice.
     */
    void Add_Delegate(Comm_delegate CM) {
        for (int i = 0; i < _ListDelegates.size(); i++) {
            if (_ListDelegates.get(i) == CM) return;

        }
        _ListDelegates.add(CM);
    }

    /**
     * Removes every entry that is the same object. The index advances only when nothing was
     * removed, so adjacent duplicates are not skipped.
     */
    void Rem_Delegate(Comm_delegate CM) {
        int i = 0;
        while (i < _ListDelegates.size()) {
            if (_ListDelegates.get(i) == CM) _ListDelegates.remove(i);
            else i++;
        }
    }

    /**
     * Registers the device for notifications by posting CRLF-separated key=value lines to two
     * endpoints with the same body. Nothing is posted in demo mode.
     */
    void WebSite_Register() {
        if (_main.DemoMode > 0) return;
        String Str;
        String token = _main.FCMToken;
        Main M = _main;
        Str = "ESN=" + M.ServerESN + "\r\n";
        Str += "APN=\r\n";
        Str += "ID=" + token + "\r\n";
        Str += "OS=ANDRIOD\r\n";
        Str += "USER=" + M.User + "\r\n";
        Str += "VERSION=1.0\r\n";

        int V = M.EnbNotify;


        // ENB_NOTIFY ends as 0 or 2 when EnbNotify is 0 or more: a positive value becomes 2, and
        // the result becomes 0 whenever getNotify is false. For example, EnbNotify=1 with
        // getNotify false sends 0.
        if(V > 0) V = 2;

        if(!_main._uac_manager.getNotify()) V = 0;

        Str += "ENB_NOTIFY=" + String.valueOf(V) + "\r\n";

        Str += "VERIF_WORD=" + M.VerificationWord + "\r\n";
        Str += "UNIT_F=" + M.Ufc + "\r\n";
        byte[] B = Str.getBytes();

        String URL = "http://relay.cloudvendor.example/SmartHome/reg_notify_v2.php";
        HTTP_Req.MakePost(null, "REG_NOTIFY", URL, B);

        URL = "http://www.homevendor.example/SmartHome/reg_notify_v2.php";
        HTTP_Req.MakePost(null, "REG_NOTIFY", URL, B);

    }
    /**
     * Returns StatusCommunication: -1 before any frame is handled, 1 after a send, 0 after a
     * handled reply.
     */
    public int getStatusComm(){
        return StatusCommunication;
    }


    public void Meters_ReqStatus() {
        SendApp("METERS_STATUS ");
    }

    public void Meters_ReqItems(int ID) {
        String body;
        body = "ID=" + String.valueOf(ID);
        SendApp("METERS_ITEMS " + body);
    }
    /**
     * DATE is sent as the raw integer. METERS_R_DATA replies go, with their header, to
     * _main._MetersInfo.RxMetersData.
     */
    public void Meters_ReqData(int ID, int date){
        String body;
        body = "ID=" + String.valueOf(ID)+ " DATE=" + String.valueOf(date);
        SendApp("METERS_DATA " + body);
    }
    public void Meters_ReqInfo(){
        SendApp("METERS_GET  ");
    }
    //Meter set - get notification
    public void Meters_ReqNotifGet(int ID) {
        SendApp("METER_NOTIF_GET ID=" + String.valueOf(ID));
    }
    /**
     * The notification settings text goes out in PTR/SIZE blocks through SendFile.
     */
    public void Meters_NotifSet(int ID, int N, String Text) {
        String F = "METER_NOTIF_SET ID=" + String.valueOf(ID);
        F += " UID=" + String.valueOf(_main._db._UID);
        F += " TYPE=" + String.valueOf(N);
        _main._comm.SendFile(F, Text);
    }

    public void Finger_ReqUsers(int ID) {
        SendApp("FINGER_USERS " + "ID=" + String.valueOf(ID));
    }

    public void Finger_ReqLog(int ID) {
        SendApp("FINGER_GET_LOG " + "ID=" + String.valueOf(ID));
    }

    public void Finger_ReqProg(int ID, int User) {
        SendApp("FINGER_GET_PROG ID=" + String.valueOf(ID) + " USER=" + String.valueOf(User));
    }

    /**
     * The program text is the frame payload, and SITE is always 0.
     */
    public void Send_FingerProg(int ID, int User, String prog) {
        String F = "FINGER_SET_PROG UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(ID);
        F += " USER=" + String.valueOf(User);
        F += " SITE=" + String.valueOf(0);
        SendApp(F, prog);
    }

    public void Finger_DelUser(int ID, int User) {
        SendApp("FINGER_DEL_USER ID=" + String.valueOf(ID) + " USER=" + String.valueOf(User));
    }

    /**
     * In demo mode nothing is sent: if a delegate is set, it is completed at once with an empty
     * header and empty text. Otherwise the PRESENCE_R_GET reply reaches _ReqFile_delegate through
     * buff_ReqFile.
     */
    void Send_ReqPresence(int VID, int Type) {

        if (_main.DemoMode > 0) {
            if (_ReqFile_delegate != null) _ReqFile_delegate.ReqFile_Completed("", "");
            return;
        }
        String F = "PRESENCE_GET UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(VID);
        F += " TYPE=" + String.valueOf(Type);
        SendApp(F);
    }

    /**
     * Presence data goes out in blocks through SendFile.
     */
    void Send_Presence(int ID, int Type, String presence) {
        String F = "PRESENCE_SET UID=" + String.valueOf(_main._db._UID);
        F += " ID=" + String.valueOf(ID);
        F += " TYPE=" + String.valueOf(Type);
        _main._comm.SendFile(F, presence);
    }

    /**
     * The GET_R_WEATHER reply is rebuilt in buff_StatusFile and passed to _main._weather.RxFrame.
     */
    public void Send_ReqWeather() {
        SendApp("GET_WEATHER ");
    }
}
