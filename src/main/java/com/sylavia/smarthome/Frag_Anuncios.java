/*
 * Shows one announcement's title, description and text for the MSG_ID passed in the fragment
 * arguments. When the view is created it reports the message as read and requests its content.
 * FrameRx collects the content blocks through RxBlk and hands the assembled text to Load_Desc,
 * which parses it as XML and raises UpdateText. UI_100ms then copies the fields into the
 * TextViews, so FrameRx never touches the views itself. Timer and comm delegates are registered in
 * onResume and removed in onStop.
 */
package com.sylavia.smarthome;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class Frag_Anuncios extends Fragment implements Comm_delegate,Timer_delegate
{
	Main _main;
	String Titulo = "";
	String Desc = "";
	String Text = "";
	TextView Txt_TitAnun,Txt_DescAnun,Txt_Text;
	int UpdateText = 0;
	int msg_id = 0;
	int Date = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// _main is taken in onCreate so it is ready before onViewCreated uses it; the host
		// activity must be a MainActivity.
		_main = ((MainActivity) getActivity())._main;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frag_anuncios, container, false);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		_main.setTitle(getString(R.string.Anuncios));
		msg_id = getArguments().getInt("MSG_ID");
		_main._bld._comm.Send_AnunReaded(msg_id);
		_main._bld._comm.Send_ReqContentAnuncios(msg_id);
		Txt_TitAnun = (TextView) getView().findViewById(R.id.Txt_TitAnun);
		Txt_DescAnun = (TextView) getView().findViewById(R.id.Txt_DescAnuns);
		Txt_Text = (TextView) getView().findViewById(R.id.Txt_TextAnunc);

		// The fields start empty, so the views stay blank until the content arrives and UI_100ms
		// fills them.
		Txt_TitAnun.setText(Titulo);
		Txt_DescAnun.setText(Desc);
		Txt_Text.setText(Text);
	}

	@Override
	public void FrameRx(String Status, byte[] block)
	{
		int nRet;

		if (Status.startsWith("BLD_R_ANOUNCE_CONTENT"))
		{
			nRet = _main._comm.RxBlk(Status, _main._comm.buff_StatusFile, block);
			// Only a positive RxBlk result loads the content; any other result ends the handling
			// of this frame.
			if (nRet > 0)
			{
				Load_Desc(_main._comm.getTempFile());
				// This sets the same shared flag that list screens such as Finger_UserListDS poll
				// in their timers.
				_main._comm.StatusFile_received = 1;
			}
		}

		if (Status.startsWith("BLD_R_ANOUNCE_READED"))
        {
            // The confirmed MSG_ID is passed to SearchRead together with the building's
            // announcement list.
            int Id_anunc = CommUtils.getParami(Status, "MSG_ID");
            _main._bld.SearchRead(Id_anunc,_main._bld._ListAnounces);
        }
	}

	void Load_Desc(String DescList)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations where the parser supports it
			try
			{
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException ignored)
			{
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Wrapping the payload in one root element lets several top-level tags parse as a
			// single document, so "<TITLE>a</TITLE><DESC>b</DESC>" becomes
			// "<root><TITLE>a</TITLE><DESC>b</DESC></root>".
			String xmlData = "<root>" + DescList + "</root>";
			StringReader sr = new StringReader(xmlData);
			InputSource is = new InputSource(sr);
			org.w3c.dom.Document doc = db.parse(is);
			Element element = doc.getDocumentElement();

            // The values arrive URI-encoded; Uri.decode turns a sequence such as "%20" back into a
            // space.
            Titulo = Uri.decode(Building.getValue("TITLE",element));
            Desc = Uri.decode(Building.getValue("DESC",element));
            Text = Uri.decode(Building.getValue("TEXT",element));
			// The flag is raised only after all three fields have parsed; a parse error leaves the
			// previous text and no refresh.
			UpdateText = 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();
		_main.Timer_Add(this);
		_main._comm.Add_Delegate(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		_main.Timer_Remove(this);
		_main._comm.Rem_Delegate(this);
	}

	@Override
	public void OnTick()
	{

	}

	@Override
	public void OnTick_1s()
	{

	}

	@Override
	public void UI_100ms()
	{
		if (UpdateText==1)
		{
			Txt_TitAnun.setText(Titulo);
			Txt_DescAnun.setText(Desc);
			Txt_Text.setText(Text);
			// Resetting the flag means the views are rewritten only once for each content that
			// arrives.
			UpdateText=0;
		}
	}

}
