/*
 * Shows the files attached to one expense notice and lets the user open one as a PDF. On view
 * creation it sends a read notice and a content request through _main._bld._comm. The reply
 * reaches FrameRx, is parsed from XML into the shared _ListSubExpensas list and is shown through
 * the adapter. Click handlers and the dialog callback only set int flags, and the timer callbacks
 * act on them: UI_100ms refreshes the list, shows or closes dialogs and counts the timeout, while
 * OnTick runs the download. A finished download stores its file path and hands it to Frag_showpdf.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.ByteArrayBuffer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Frag_expensas extends Fragment implements Comm_delegate,Timer_delegate, ExpensasClick_Delegate, Dialog_Delegate {

    /**
     * Adapter over _main._bld._ListSubExpensas, so it shows whatever LoadContent_Expense has added
     * to that shared list.
     */
    AdapaterExpensas AdapExpensas;
    RecyclerView RecyExpen;

    Main _main;
    TextView  Txt_Fecha;
    ConstraintLayout Const;
    int msg_id=0;
    /**
     * Set to 1 after parsing; UI_100ms then calls notifyDataSetChanged once and resets it to 0.
     */
    int UpdateList=0;
    /**
     * Download state read by UI_100ms: 1 means open the progress dialog, -1 means the file was
     * written and the viewer should open, 0 means idle.
     */
    int ShowDowload=0;
    int TimeOut=-1;
    int TimeOut2=0;
    /**
     * Cancel request set from the progress dialog; the byte loop in DownloadDatabase checks it
     * after every byte and stops without writing the file.
     */
    int Cutdownload=0;
    /**
     * Timeout counter: 0 is off, and any positive value is increased once per UI_100ms call until
     * the download succeeds, is cancelled or passes 200.
     */
    int TimeOutSend=0;

    /**
     * When 1, the next OnTick starts DownloadDatabase with Link and then clears it.
     */
    int sendtolink=0;
    String Link="";
    String title="";
    String NameFilepdf="";
    String FilePath="";
    Dialog _dialog=null,  _AlerProg=null;


    /**
     * Both values are in milliseconds, so each URLConnection timeout is 200 seconds.
     */
    private static final int TIMEOUT_CONNECTION = 200000;
    private static final int TIMEOUT_SOCKET = 200000;

    public Frag_expensas() {
        // Required empty public constructor
    }


    @Override  public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The host activity must be a MainActivity, or this cast throws; every later call goes
        // through the _main it holds.
        _main = ((MainActivity)getActivity())._main;
    }

    @Override public void onSaveInstanceState(Bundle b){super.onSaveInstanceState(b);
    }
    @Override public void onViewStateRestored(Bundle b) { super.onViewStateRestored(b);
    }

    @Override  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        return inflater.inflate(R.layout.frag_expensas, container, false);
    }


    @Override  public void onViewCreated(View v, Bundle savedInstanceState) {
        _main.setTitle(getString(R.string.Expensas));
        Bundle b = getArguments();
        // The caller must supply a Bundle with MSG_ID and TITLE; without arguments b is null and
        // getInt throws.
        msg_id = b.getInt("MSG_ID");
        title=b.getString("TITLE");

        // The read notice and the content request go out before the views are bound, and the
        // content reply is handled later in FrameRx.
        _main._bld._comm.Send_AnunReaded(msg_id);//Mensaje Leídos.
        _main._bld._comm.Send_ReqContentExpensas(msg_id);

        Txt_Fecha=getView().findViewById(R.id.Txt_Date);
        RecyExpen = getView().findViewById(R.id.RecyExpen);
        Txt_Fecha.setText(title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        RecyExpen.setLayoutManager(linearLayoutManager);
        AdapExpensas= new AdapaterExpensas(_main,_main._bld._ListSubExpensas,this,1);
        RecyExpen.setAdapter(AdapExpensas);


    }

    @Override public void onResume(){super.onResume();
        // Timer and frame callbacks are registered here and removed in onStop, so flags are only
        // acted on while the fragment is started.
        _main.Timer_Add(this);
        _main._comm.Add_Delegate(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Any dialog still on screen is closed so it does not outlive the fragment's activity
        // window.
        if (_dialog!=null)
            if (_dialog.isShowing())
                _dialog.dismiss();
        if (_AlerProg!=null)
            if (_AlerProg.isShowing())
                _AlerProg.dismiss();
    }

    @Override public void onStop(){
        super.onStop();
        _main.Timer_Remove(this);
        _main._comm.Rem_Delegate(this);
    }

    @Override
    public void FrameRx(String FrameName, byte[] RxBuff) {
        if (FrameName.startsWith("BLD_R_EXPENCE_CONTENT")) {
            // RxBlk gathers the block into buff_StatusFile, and only a positive result lets the
            // temp file be parsed.
            final int TempStatusFile = _main._comm.RxBlk(FrameName, _main._comm.buff_StatusFile, RxBuff);
            if (TempStatusFile > 0) {
                LoadContent_Expense(_main._comm.getTempFile());
                _main._comm.StatusFile_received = 1;
            }
        }
        if (FrameName.startsWith("BLD_R_ANOUNCE_READED")) {
            int _id=CommUtils.getParami(FrameName, "MSG_ID");

            // Uses the MSG_ID from the reply to update the matching entry in _ListExpensas.
            _main._bld.SearchRead(_id,_main._bld._ListExpensas);

        }



    }

    void  LoadContent_Expense(String Files_String){
        try {
            // Returns at once if the list already has entries, so a repeated content frame does
            // not add the same files twice.
            if(_main._bld._ListSubExpensas.size()>0)return;
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            // The payload can hold several FILE elements side by side, and XML allows only one
            // top-level element. For example, two FILE tags become a document with one root and
            // two FILE children.
            String xml = "<root>" + Files_String+ "</root>";
            InputSource is = new InputSource(new StringReader(xml));

            Document doc = db.parse(is);
            doc.getDocumentElement();
            //-----Files--------------------
            NodeList nodeList = doc.getElementsByTagName("FILE");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element EFile = (Element) node;
                    // Each FILE element becomes one list entry, in document order.
                    _main._bld._ListSubExpensas.add(AddNode(EFile));
                }
            }
            // Skipped when parsing throws, because the exception jumps to the catch first.
            UpdateList=1;
            //-------------------------------------------

        } catch (Exception e){e.printStackTrace();}
    }

    Building.Anounces AddNode(Element Efile){
        Building.Anounces  a= new Building.Anounces();

        // Name and link are stored URL-decoded, for example "a%20b" becomes "a b".
        a.Title= Uri.decode(Efile.getAttribute("name"));
        a.Link= Uri.decode(Efile.getAttribute("link"));
        a.ColorDowload = _main._skin.getColor( R.color.ColorIconDowload);

        return a;
    }

    @Override
    public void OnTick() {
        if(sendtolink==1){
            // The download runs inside this tick and blocks it until the stream ends, fails or is
            // cancelled.
            DownloadDatabase(Link,"download.pdf");
            sendtolink=0;

        }
    }

    void ChangeColorSnack(){
        // Confirms a finished download, recoloured to match the building action bar colours.
        final Snackbar snackbar = Snackbar.make(RecyExpen, R.string.Downloadsuccessful, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(_main._mainact.getColor(R.color.ActionbarBuilding));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(_main._mainact.getColor(R.color.ColorTextMosaico));
        snackbar.show();
    }

    @Override
    public void UI_100ms() {
        // Opens the progress dialog with command 1; its positive button is the cancel path below.
        if(ShowDowload==1) {
            ShowDowload = 0;
            _dialog = DialogUtils.Dialog_Loading2(_main._mainact, 1, new Dialog_Delegate() {
                @Override
                public void OptionSelected(int Command, int Option) {
                    if(Command == 1){
                        if(Option==DialogInterface.BUTTON_POSITIVE){
                            // Cancel the running download
                            TimeOutSend=0;
                            // Zeroing TimeOutSend stops the timeout count, so cancelling never
                            // leads to the retry dialog.
                            Cutdownload=1;

                        }
                    }
                }
            }, "", getString(R.string.Dowloadfile));
        }else
        if(ShowDowload==-1){//Download exitoso.
            // Reached only after DownloadDatabase has set FilePath; the viewer gets the local
            // path, the source link and the file title.
            _dialog.dismiss();
            ChangeColorSnack();
            Bundle args = new Bundle();
            args.putString("Direc", FilePath);
            args.putString("Link", Link);
            args.putString("title",NameFilepdf );

            _main.PushMainFragment(new Frag_showpdf(), args);
            ShowDowload=0;

        }



        if(UpdateList==1){
            AdapExpensas.notifyDataSetChanged();
            UpdateList=0;
        }
        // Counted in UI_100ms calls from 1 after a click. At counts 100 and 110 sendtolink is set
        // again, so OnTick retries the same link. After the call that raises the count to 201, the
        // dialog gives way to a retry prompt.
        if(TimeOutSend>0){
            if(TimeOutSend==100 | TimeOutSend==110){
                sendtolink=1;
            }
            TimeOutSend++;
        }
        if(TimeOutSend>200){
            _dialog.dismiss();
            // Retry dialog with command 3, handled in OptionSelected.
            _AlerProg = DialogUtils.Dialog_msg3Retry(_main._mainact, 3, this,getString(R.string.NotOperation),_main._mainact.getString(R.string.Retry));
            TimeOutSend=0;
        }


    }

    @Override
    public void OnTick_1s() {

    }

    @Override
    public void OnClickExp(int pos) {
        // Starts the in-app open path: it resets cancel, queues the progress dialog, starts the
        // timeout count and queues the download of the chosen entry.
        TimeOutSend=1;
        Cutdownload=0;

        ShowDowload=1;
        Link=_main._bld._ListSubExpensas.get(pos).Link;
        sendtolink=1;
        NameFilepdf=_main._bld._ListSubExpensas.get(pos).Title;


    }

    @Override
    public void OnClickDowld(int pos) {
        // The download button passes the entry to the building object's own downloader instead of
        // the in-app viewer path.
        _main._bld.StartNewDownload( _main._bld._ListSubExpensas.get(pos).Link,_main._bld._ListSubExpensas.get(pos).Title);
    }


    public void DownloadDatabase(String strPath, String strDatabaseName) {
        try {
            URL url = new URL(strPath);
            // Always writes to the same name in a private app directory, so each download replaces
            // the last one.
            File file = new File(_main._ctx.getDir("", Context.MODE_PRIVATE), strDatabaseName);
            long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download url:" + url);
            Log.d("DownloadManager", "download file name:" + strDatabaseName);
            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /*
            * Define InputStreams to read from the URLConnection.
            */
            // this timeout affects how long it takes for the app to realize there's a connection problem
            ucon.setReadTimeout(TIMEOUT_CONNECTION);
            ucon.setConnectTimeout(TIMEOUT_SOCKET);
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            /*
            * Read bytes to the Buffer until there is nothing more to read(-1).
            */
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            try {
                // Reads one byte at a time into a buffer that grows from 5000 bytes, so the whole
                // file is held in memory before it is written.
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                    if(Cutdownload>0){
                        Cutdownload=0;
                        // Returning here leaves FilePath and ShowDowload unchanged, so no viewer
                        // opens; the finally block still closes the stream.
                        return;
                    }
                }
            } finally {
                bis.close();
            }
            // Reached only after the stream has ended, so the file is written in one call from the
            // full buffer.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baf.toByteArray());
                fos.flush();
            } finally {
                /* Close the FileOutputStream. */
                fos.close();
            }
            Log.d("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000)
                    + "sec");
            int index = strDatabaseName.lastIndexOf('.');
            if (index >= 0){
                String filename = strDatabaseName.substring(0, index);
            }

            // Success zeroes the timeout and sets ShowDowload to -1 for UI_100ms; on an exception
            // neither is set, so the timeout can still run out.
            FilePath=file.getAbsolutePath();
            TimeOutSend=0;
            ShowDowload=-1;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("DownloadManager", "Error:" + e);
        }

    }

    @Override
    public void OptionSelected(int Command, int Option) {
        if(Command == 3){
            // Retry repeats the click steps with the Link already stored, then closes the retry
            // dialog.
            if(Option==0){//boton retry
                ShowDowload=1;
                sendtolink=1;
                TimeOutSend=1;
                _AlerProg.dismiss();
            }
        }
    }
}
