/*
 * Runs voice control: Android speech recognition collects candidate phrases, SpeechRec scores them
 * and TextToSpeech speaks a reply. CreateListening builds a recognizer and intent for the language
 * in Main.VoiceLang, and StartListening clears old matches and starts it. onPartialResults keeps
 * the latest partial text. onResults appends the final candidates and, if a session was started,
 * runs SpeechProcess to pick the best candidate and queue a reply. Stop_Forced ends a session
 * early by processing the last partial text and rebuilding the recognizer. Errors stored by
 * onError are shown later by UI_4s.
 */
package com.sylavia.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

class Voice_background  implements TextToSpeech.OnInitListener, RecognitionListener
{
    Main _main;
    int ID=0;
    int Type=0;
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    float _rms=0;
    List<String> _matches=new ArrayList<String>();
    String _matchesPartial="";
    VoiceLanguage _voicelang;
    String TextRecognized = "";
    int _errorVoice=0;

    boolean _listeningStarted=false;
    SpeechRec _sppechrec=null;
    TextToSpeech _tts;
    List<String> _replies = new ArrayList<String>();
    Random rnd = new Random();
    int CallMode;
    boolean _processing=false;
    /**
     * Refers to this same object, so _listener fields and plain fields are the same state.
     */
    Voice_background _listener=this;
    int _tick1s=0;
    String _strspeech="";
    /**
     * Set to 1 by onInit on success; SpeechProcess speaks its queued reply only after that.
     */
    int ttsinitilized=0;


    public Voice_background(Main main)
    {
        CallMode=0;
        _main = main;
        _voicelang = new VoiceLanguage(_main);

        if (_tts==null)
            _tts = new TextToSpeech(_main._mainact, _listener);

        _sppechrec=new SpeechRec(_main);
        CreateListening();

    }
    void Stop_Forced()
    {
        // Uses the last partial phrase as the only candidate, then destroys and recreates the
        // recognizer, because StopListening destroys it.
        _processing=true;
        _listener._matches.clear();

        if(!_matchesPartial.equals("")){_listener._matches.add(_listener._matchesPartial);}

        _listener._matchesPartial="";

        _listeningStarted = false;
        SpeechProcess();
        _processing = false;
        _sppechrec.reply = "";
        _listener._matchesPartial="";
        _listener._matches.clear();
        StopListening();
        CreateListening();
    }

    void  CreateListening()
    {
        // Defaults to Argentine Spanish; VoiceLang 1 selects English and 2 Italian.
        String lang="es-AR";

        if(_main.VoiceLang==1){lang="en";}
        if(_main.VoiceLang==2){lang="it";}

        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(_main._mainact);
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,lang);
        // Partial results feed onPartialResults, which Stop_Forced depends on.
        mSpeechRecognizerIntent.putExtra(
                RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, _main._mainact.getPackageName());
        mSpeechRecognizer.setRecognitionListener(this);
    }
    void StartListening()
    {
        TextRecognized="";

        _listener._matches.clear();
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
        // onResults only processes results while this flag is true.
        _listeningStarted=true;
    }
    void StopListening()
    {
        if (mSpeechRecognizer != null)
        {
            try
            {
                mSpeechRecognizer.destroy();
            }
            catch (Exception ex)
            {
                DialogUtils.Dialog_msg(_main._mainact,0,null,"Error",_main._mainact.getString(R.string.error_version));
            }
        }
        _listeningStarted=false;
    }

    /**
     * Consumes _matches from the front and parses candidates only while the last score is below 1.
     * For candidates A (score 0), B (score 2), C: A becomes best, B replaces it, and C is dropped
     * unparsed. A score of -3 speaks the failure reply at once and returns, leaving any remaining
     * candidates in _matches.
     */
    void  SpeechProcess()
    {
        int _rec=-1;
        int _maxrec=-1;
        String _bestReply="";
        String _bestMatch="";
        String _listmatch="";
        int Aux=0;


        while(_listener._matches.size()>0){

            if(_rec<1) {
                Log.d("speech", "showed '" + _matchesPartial +"' to parsed '" + _listener._matches.get(0) + "'");
                _matchesPartial=_listener._matches.get(0);
                _rec = _sppechrec.Parse(_listener._matches.get(0), Type, ID);
                // The first non-empty candidate becomes TextRecognized even if nothing scores.
                if (_bestMatch.equals("") & !_listener._matches.get(0).equals("")){_bestMatch = _listener._matches.get(0);}


                if ( _rec==-3){
                    _replies.add(_voicelang.reply("SOME_FAILD"));
                    Play(_replies.get(0));
                    _replies.remove(0);
                    return;
                }


                if (_rec>_maxrec){
                    _bestReply=_sppechrec.reply;
                    _bestMatch=_listener._matches.get(0);
                    _maxrec=_rec;
                }
            }

            if (_listener._matches.size()>0){
                _listmatch+=_listener._matches.get(0)+"\r\n";
                _listener._matches.remove(0);
            }

            // Aux becomes -1 after any candidate and 1 only when a reply was found, so negative
            // means the candidates produced no reply.
            if(Aux==0){Aux=-1;}
        }

        TextRecognized =_bestMatch;

        if (_maxrec>-1 & !_bestReply.equals("")){

            _replies.add(ReplyWName( _maxrec)+_bestReply);
            Aux=1;
        }
        String PartialSpeech=_listmatch.replaceAll("(\\r|\\n)", "");

        // If all candidates were empty, it returns before speaking.
        if(PartialSpeech.equals("")){return;}
        _strspeech=PartialSpeech;



        if(Aux<0)
        {
            _replies.add(ReplyErrorWName());
        }
        if(!_matchesPartial.equals("")){_matchesPartial="";}
        // Speaks only the front reply per call; replies queue up while TTS is not ready.
        if ( ttsinitilized>0 & _replies.size()>0)
        {
            Play(  _replies.get(0));
            _replies.remove(0);
        }

    }

    String  ReplyWName(int rec)
    {
        // Score 0 gets no prefix; otherwise one of four named replies is picked, since nextInt(4)
        // gives 0 to 3.
        if(rec==0){return "";}

        String _username=_main.User;

        int random = rnd.nextInt(4);
        return _voicelang.ReplyOK(random,_username);
    }

    String  ReplyErrorWName()
    {
        String _username= _main.User;

        // nextInt(6) picks one of six failure replies, 0 to 5.
        int random = rnd.nextInt(6);

        return _voicelang.ReplyFail(random,_username);
    }

    public void UI_4s()
    {
        // Shows a dialog only for permission or audio errors stored by onError; any other code is
        // cleared silently.
        switch(_errorVoice)
        {

            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                DialogUtils.Dialog_msg(_main._mainact,0,null,null,_main._mainact.getString(R.string.no_permissions));
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                DialogUtils.Dialog_msg(_main._mainact,0,null,null,_main._mainact.getString(R.string.recording_error));
                break;
        }
        _errorVoice=0;

    }

    void Play(String tts)
    {
        // DeactivateVoice 1 mutes all replies. Spanish speech uses the Mexican locale even though
        // recognition asks for es-AR. QUEUE_ADD plays after any speech already in progress.
        if (_tts != null & _main.DeactivateVoice != 1) {

            String lang="spa";
            String country="MEX";

            if(_main.VoiceLang==1){lang="eng";  country="US";   }
            if(_main.VoiceLang==2){lang="ita";  country="ITA";  }

            Locale locSpanish = new Locale(lang, country);
            _tts.setLanguage(locSpanish);
            _tts.speak(tts, TextToSpeech.QUEUE_ADD, null);
        }

    }

    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            ttsinitilized=1;

        }
    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {
        _rms=rmsdB;
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onError(int error) {
        _errorVoice=error;
        // These three errors end the session; any other error restarts listening with the same
        // intent.
        if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS
                || error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY
                || error == SpeechRecognizer.ERROR_AUDIO)
        {
            _listeningStarted=false;
            return;
        }
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);

    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        for (int i=0; i<matches.size(); i++){
            _listener._matches.add(matches.get(i));
        }
        if(_listeningStarted){
            _listener._matchesPartial="";
            SpeechProcess();
            _listeningStarted=false;
        }

    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> matches = partialResults
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the last entry of the partial list is kept.
        for (int i=0; i<matches.size(); i++){
            _listener._matchesPartial=matches.get(i);
        }

    }

    void Destroy()
    {
        _tts.stop();
        _tts.shutdown();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }
}
