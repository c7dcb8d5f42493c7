/*
 * Runs password checks and password or code changes against the home controller, with requests and
 * replies handled in separate calls. Validate shows a password prompt and sends the typed text
 * through Send_PasswordCheck. The answer arrives later in PasswordCheckReply, which calls back the
 * stored delegate with the stored index. ChangePass opens a three-field dialog whose labels and
 * length limit depend on the type: 1 is a 4-character code, 2 is the UAC password, and anything
 * else is the room password. It checks the entries locally, sends the change and sets TimeOutSend.
 * PasswordSetReply or PasswordSetReplyUAC then clears TimeOutSend and reports the result on the UI
 * thread.
 */
package com.sylavia.smarthome;

import com.google.android.material.snackbar.Snackbar;

public class  UserPassword
{

    /**
     * _delegate and _index are saved by Validate and read later by PasswordCheckReply, so a second
     * Validate before the reply arrives replaces the target of the first.
     */
    Password_Delegate _delegate=null;
    Main _main;
    int _index=0;
    DialogPassword _DialogPass;
    /**
     * IndexPass, OldPass and NewPass hold copies of the last change request, filled by
     * sendinfpass.
     */
    int IndexPass=0;
    String OldPass="";
    String NewPass="";
    /**
     * Set to 1 while a change request awaits its reply; each reply handler resets it to 0.
     */
    int TimeOutSend=0;
    public UserPassword(Main main)
    {
        _main=main;
    }

    void Validate(int index,Password_Delegate delegate)
    {
        _index=index;
        _delegate=delegate;

        String Title=_main._mainact.getString(R.string.room_protected);
        String subtitle=_main._mainact.getString(R.string.pass_intro_amen);

        DialogNamePicker.ShowPassword(_main._mainact, Title, subtitle, index, new DialogNamePicker_Delegate() {
            @Override
            public void NameSelected(int index, String Name) {
                _main._comm.Send_PasswordCheck(Name);
            }
        }, _main);


    }

    public void PasswordCheckReply(String payload)
    {
        // Only REPLY 1 counts as accepted; any other value shows the invalid-password dialog
        // instead of calling the delegate.
        int Index = CommUtils.getParami(payload, "REPLY");
        if (Index == 1) {
            if (_delegate != null)
                _delegate.Password_Ok(_index);
        } else {
            // Posted to the UI thread because building a dialog touches views.
            _main._mainact.runOnUiThread(new Runnable() {
                public void run() {
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _main._mainact.getString(R.string.error), _main._mainact.getString(R.string.inv_pass));
                }
            });
        }
    }


    /**
     * Returns an empty string when the new entry equals its repeat, otherwise the mismatch text
     * for the type; the current password is not checked here. Callers treat any non-empty result
     * as a failed validation.
     */
    String Passverify (int typecomand, String Actualplate,String newplate, String newpaltecode){
        String msg="";
        if(!newplate.equals(newpaltecode)){
            msg=VerificationCodePass(typecomand);
        }
        return msg;
    }
    String VerificationCodePass(int typecomand){
        String msg="";
        // Type 1 gets the code wording; every other type gets the password wording.
        if (typecomand==1) {
            msg=_main._mainact.getString(R.string.codeverifi);


        }else{msg=_main._mainact.getString(R.string.passverifi); }

        return msg;
    }

    void ChangePass(int TypeCodigo)
    {
        String Title=_main._mainact.getString(R.string.change_rooms_passtitalert);
        String actualtext=_main._mainact.getString(R.string.password_actual);
        String newtext=_main._mainact.getString(R.string.password_new);
        String repeattext=_main._mainact.getString(R.string.password_repeatpass);
        // Password and maxlegth go to the dialog: room password uses 0 and 32, code uses 1 and 4,
        // UAC uses 2 and 32.
        int Password=0;
        int maxlegth=32;

        if (TypeCodigo==1) {
            Title=_main._mainact.getString(R.string.alarm_code_changetitalert);
            actualtext=_main._mainact.getString(R.string.code_actual);
            newtext=_main._mainact.getString(R.string.code_new);
            repeattext=_main._mainact.getString(R.string.code_repeatcode);

            Password=1;
            maxlegth=4;
        }
        if (TypeCodigo==2) {
            Title=_main._mainact.getString(R.string.change_uac_passtitalert);

            Password=2;
        }


        DialogPassword.OpenDialogPassword(_main._mainact, _main, Title,TypeCodigo, actualtext, newtext,repeattext, new Dialogpassword_Delegate() {
            @Override
            public void PassSelected(int Index, String Actualplate,String newplate, String newpaltecode) {


                String msg= Passverify( Index,Actualplate, newplate, newpaltecode);

                if(Index==1){
                    // For codes, any field shorter than 4 characters replaces the mismatch text,
                    // e.g. "12", "1234", "1234" yields the 4-digit message even though the new
                    // entries match.
                    boolean lenghpass= Actualplate.length()<4 | newplate.length()<4 | newpaltecode.length()<4;

                    msg=  Passverify( Index,Actualplate, newplate, newpaltecode);

                    if(lenghpass)msg=_main._mainact.getString(R.string.code_4digits);
                }

                // A non-empty message means validation failed, so a dialog is shown and nothing is
                // sent.
                if (!msg.equals("")){
                    DialogUtils.Dialog_msg2(_main._mainact,0,null,msg,_main._mainact.getString(R.string.notoperation));

                    return;}
                else
                {
                    // Types 0 and 1 go through Send_PasswordSet with the type as index; any other
                    // type is sent as a UAC change.
                    if (Index==0 || Index==1){
                        _main._comm.Send_PasswordSet(Index, Actualplate, newplate);
                        sendinfpass(Index, Actualplate, newplate);
                        TimeOutSend=1;

                    }else{
                        _main._comm.Send_PasschangeUACSet(Actualplate, newplate);
                        sendinfpass(Index, Actualplate, newplate);
                        TimeOutSend=1;

                        // The new UAC password waits on Main so PasswordSetReplyUAC stores it only
                        // after the controller confirms.
                        _main.Passnew=newplate;
                    }
                }
            }
        }, Password,true,maxlegth);
    }




    void sendinfpass(int index,String Actualplate,String newplate)
    {
        IndexPass=index;
        OldPass=Actualplate;
        NewPass=newplate;


    }




    public void PasswordSetReplyUAC(String payload)
    {


        TimeOutSend=0;
        String Title=_main._mainact.getString(R.string.inv_pass);
        String msg=_main._mainact.getString(R.string.notoperation);


        // OK 1 replaces the current house's Pass and Pass_sha1 and the session's copies with
        // Passnew, then saves the house list.
        final int Aux = CommUtils.getParami(payload, "OK");

        if (Aux == 1) {
            Title=_main._mainact.getString(R.string.success);
            msg=_main._mainact.getString(R.string.pass_changed);

            _main._Houses.get(_main._indexHouse).Pass=_main.Passnew;
            _main._Houses.get(_main._indexHouse).Pass_sha1=Crypto.sha1Hash(_main.Passnew);

            _main.Pass =_main.Passnew;
            _main.Pass_sha1 = Crypto.sha1Hash(_main.Pass);
            _main.SaveHouses( _main._ctx);
        }

        final String _title =Title;
        final String _msg =msg;
        _main._mainact.runOnUiThread(new Runnable() {
            public void run() {
                // Only OK -1 opens a modal dialog; any other value, success included, shows _msg
                // in a snackbar.
                if (Aux == -1) {
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _title,_msg );
                }
                else
                {
                    Snackbar.make(_main._mainact._r,_msg, Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }


    public void PasswordSetReply(String payload)
    {


        TimeOutSend=0;

        // INDEX 1 selects the code wording; REPLY 1 means success.
        int Index=CommUtils.getParami(payload, "INDEX");
        int Aux= CommUtils.getParami(payload, "REPLY");
        // On failure the title is the invalid text and the message is generic; on success, e.g.
        // REPLY 1 with INDEX 1, the snackbar shows the modify_code text.
        String Title=ReturnString(  Aux, Index);
        String msg=_main._mainact.getString(R.string.notoperation);

        if (Aux == 1) {
            Title= _main._mainact.getString(R.string.success);
            msg=ReturnString(  Aux, Index);
        }

        final String _title =Title;
        final String _msg =msg;
        final int _Aux= Aux;

        _main._mainact.runOnUiThread(new Runnable() {
            public void run() {
                // Only REPLY 0 opens a dialog; other values use a snackbar.
                if (_Aux == 0) {
                    DialogUtils.Dialog_msg(_main._mainact, 0, null, _title,_msg );
                }
                else
                {
                    Snackbar.make(_main._mainact._r,_msg, Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Chooses success or invalid wording from Aux, then code or password wording from Index.
     */
    String ReturnString(int Aux, int Index)
    {
        if (Aux== 1)
            return ReturnPassok(Index);
        else
            return ReturnPassInvalid(Index);
    }
    String ReturnPassok(int Index)
    {
        if (Index==1)
            return (_main._mainact.getString(R.string.modify_code));

        else
            return (_main._mainact.getString(R.string.pass_changed));

    }

    String ReturnPassInvalid(int Index)
    {
        if (Index==1)
            return (_main._mainact.getString(R.string.incorrect_code));

        else
            return (_main._mainact.getString(R.string.inv_pass));
    }
}
