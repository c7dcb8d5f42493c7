/*
 * Shows a bottom sheet for the station currently selected on the radio screen, with its name,
 * artwork, zone list, favourite star and a play/stop button. setupDialog builds and sizes the
 * views once from state held in _main._MainFrag_Radio and picks a phone or tablet layout.
 * Timer_SheetDialog re-reads that same shared state on each call to keep the sheet in sync and to
 * step the playing animation. Toggling playback and adding a favourite are passed on to the radio
 * fragment and to _main._comm.
 */
package com.sylavia.smarthome;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Implements Dialog_Delegate so that it can be passed as the delegate to DialogUtils.Dialog_msg2
 * in addRadioFavDialog. Its OptionSelected is empty, so any choice made in that message dialog has
 * no effect here.
 */
public class BottomSheetDialog extends BottomSheetDialogFragment implements Dialog_Delegate {
    ImageView ImagRadio, Star;
    TextView Txt_NameRadio, Txt_Zonas;
    Button BT_Play2;
    ConstraintLayout ContrainExpand;

    Guideline Guideizq1, Guidedere1, Guideizq2, Guidedere2, GuideMarginf1;
    Guideline GuideMarginf2, GuideMargsup1, GuideMargsup2;

    /**
     * foundSh caches the last SearchRadioFav result (1 found, 0 not found). transac_imag is a
     * per-call countdown that gates animation frames, and 0 means a frame is due.
     */
    int foundSh, transac_imag;
    String NameRadio, IdRadio, Link;
    boolean Activo = true;
    Dialog _AlerProg = null;
    BottomSheetBehavior<View> mBottomSheetBehavior;
    ImageView ImagPlay;
    View contentView;
    Main _main;
    /**
     * Drawn once per sheet instance in the range 0..9999. It is sent with every add-favourite
     * request from this sheet, so repeated taps reuse the same value.
     */
    int cnt = (int) (Math.random() * 10000);
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The hosting activity must be a MainActivity. Any other host makes this cast throw
        // ClassCastException before any view is built.
        _main = ((MainActivity)getActivity())._main;
        contentView = View.inflate(getContext(), R.layout.bottom_sheet, null);
        dialog.setContentView(contentView);
        // The behavior is attached to the container that wraps contentView, so it is looked up
        // from the parent, and only after setContentView has inserted the view.
        mBottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // The peek height is given in pixels, not dp, so its physical size varies with screen
        // density.
        mBottomSheetBehavior.setPeekHeight(1200);
        // Any slide of the sheet closes the dialog
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                dismiss();
            }
        });

        ImagRadio = (ImageView) contentView.findViewById(R.id.imag_radio);
        Star = (ImageView) contentView.findViewById(R.id.imag_star);
        Txt_NameRadio = (TextView) contentView.findViewById(R.id.NameRadio1);
        BT_Play2 = (Button) contentView.findViewById(R.id.bt_play_2);
        Txt_Zonas = (TextView) contentView.findViewById(R.id.txt_zonas);
        ImagPlay = (ImageView) contentView.findViewById(R.id.imag_play);
        ContrainExpand = (ConstraintLayout) contentView.findViewById(R.id.ConsExpand);
        Guideizq1=(Guideline) contentView.findViewById(R.id.GuideIzq1);
        Guidedere1=(Guideline) contentView.findViewById(R.id.GuideDere1);
        Guideizq2=(Guideline) contentView.findViewById(R.id.GuideIzq2);
        Guidedere2=(Guideline) contentView.findViewById(R.id.GuideDere2);
        GuideMarginf1=(Guideline) contentView.findViewById(R.id.GuideMargInfe1);
        GuideMarginf2=(Guideline) contentView.findViewById(R.id.GuideMargInfe2);
        GuideMargsup1=(Guideline) contentView.findViewById(R.id.GuideMargSup1);
        GuideMargsup2=(Guideline) contentView.findViewById(R.id.GuideMargSup2);
        // The expanded area is 80% of the screen height passed through dp2px; for example,
        // Screen_Height 800 gives dp2px(640).
        if(ContrainExpand!=null) {
            ViewGroup.LayoutParams lp = ContrainExpand.getLayoutParams();
            lp.height = _main.dp2px((_main.Screen_Height * 80) / 100);
        }
        // A TextView only runs a marquee while it is selected, so this lets long names scroll if
        // the layout uses marquee ellipsizing.
        Txt_Zonas.setSelected(true);
        Txt_NameRadio.setSelected(true);
        Txt_Zonas.setText(_main._MainFrag_Radio.Text_ListSpk);
        // The name width is 32% of the screen width in both branches. Zones get 68% on phones but
        // only 48% on tablets, where the tablet guideline layout is applied as well.
        if (_main._MainFrag_Radio.isTablet == false) {
            if(Txt_NameRadio!=null){
                ViewGroup.LayoutParams lp = Txt_NameRadio.getLayoutParams();
                lp.width = _main.dp2px(_main.Screen_Width * 32 / 100);
            }
            if(Txt_Zonas!=null){
                ViewGroup.LayoutParams lp2 = Txt_Zonas.getLayoutParams();
                lp2.width = _main.dp2px(_main.Screen_Width * 68 / 100);
            }
        } else {
            if(Txt_Zonas!=null){
                ViewGroup.LayoutParams lp2 = Txt_Zonas.getLayoutParams();
                lp2.width = _main.dp2px(_main.Screen_Width * 48 / 100);
            }
            if(Txt_NameRadio!=null) {
                ViewGroup.LayoutParams lp = Txt_NameRadio.getLayoutParams();
                lp.width = _main.dp2px(_main.Screen_Width * 32 / 100);
            }
            verticalsheet_positioning();

        }

        // With no station name, the name, artwork, star and play state keep their layout defaults,
        // and the play button gets no click listener.
        if (_main._MainFrag_Radio.NaRadio != null) {
            Txt_NameRadio.setText(_main._MainFrag_Radio.NaRadio);
            if (_main._MainFrag_Radio.BitmaP != null) {
                ImagRadio.setImageBitmap(_main._MainFrag_Radio.BitmaP);
            } else {
                ImagRadio.setImageResource(R.drawable.ic_radio);
            }
            if (_main._MainFrag_Radio.FoundFav1 == 0) {
                if(Star!=null)Star.setImageResource(R.drawable.ic_baseline_star_border_24);
            } else if(Star!=null) Star.setImageResource(R.drawable.ic_baseline_star_24);

            BT_Play2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _main._MainFrag_Radio.play_stop(BT_Play2);

                }
            });

            // playStop 1 means playing: show the stop icon and the animated image. Any other value
            // shows the play icon and hides the animation.
            if (_main._MainFrag_Radio.playStop == 1) {
                if (BT_Play2 != null) {
                    BT_Play2.setBackgroundResource(R.drawable.stopicon);
                    ImagPlay.setVisibility(View.VISIBLE);
                }
            } else {
                if (BT_Play2 != null) {
                    BT_Play2.setBackgroundResource(R.drawable.playicon);
                    ImagPlay.setVisibility(View.GONE);
                }
            }

        }


        Star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when the current station is not already a favourite, so
                // tapping for a station already in the list does nothing.
                foundSh = SearchRadioFav();
                if (foundSh != 1) {
                    _main._comm.Send_Add_RadioFav(Link, NameRadio, IdRadio, cnt);
                }
            }
        });
    }

    /**
     * Linear search of the fragment's favourites for an entry whose IdRadioS equals the current
     * station id RIDG. It returns 1 on the first match and 0 otherwise, including for an empty
     * list, and also stores the result in foundSh.
     */
    int SearchRadioFav() {
        for (int i = 0; i < _main._MainFrag_Radio._ListFavorite.size(); i++) {
            if (_main._MainFrag_Radio.RIDG.equals(_main._MainFrag_Radio._ListFavorite.get(i).IdRadioS)) {
                foundSh = 1;
                return foundSh;
            }
        }
        foundSh = 0;
        return foundSh;
    }

    void addRadioFavDialog(String Msg) {
        // Shows a message made of Msg followed by the RadioFav string and keeps the dialog in
        // _AlerProg, with this sheet as its delegate.
        _AlerProg = DialogUtils.Dialog_msg2(_main._mainact, 1, this, "", Msg + " " + getString(R.string.RadioFav));
    }

    @Override
    public void OptionSelected(int option, int position) {

    }


    /**
     * Re-syncs the sheet with the fragment's live state on each call. Despite the indentation,
     * every step below sits inside the _MainFrag_Radio null check.
     */
    void Timer_SheetDialog() {

        if (_main != null) {
            if (_main._MainFrag_Radio != null) {
                // The name is rewritten only when it has changed, so the text and any running
                // marquee are not reset on each call.
                if (!_main._MainFrag_Radio.NaRadio.equals(Txt_NameRadio.getText().toString())) {
                    Txt_NameRadio.setText(_main._MainFrag_Radio.NaRadio);
                }
                if (_main._MainFrag_Radio.FoundFav1 == 0) {
                    if(Star!=null)Star.setImageResource(R.drawable.ic_baseline_star_border_24);
                } else {
                    if(Star!=null)Star.setImageResource(R.drawable.ic_baseline_star_24);
                }
            if (ImagRadio != null) {
                if (_main._MainFrag_Radio.BitmaP != null) {
                    ImagRadio.setImageBitmap(_main._MainFrag_Radio.BitmaP);
                } else {
                    ImagRadio.setImageResource(R.drawable.ic_radio);
                }
            }

            // Trace: TransactionImag sets transac_imag to 1, and the next call decrements it back
            // to 0 and draws again, so one frame advances per call. If PlayImag is 0, no frame is
            // drawn and transac_imag stays 0, so nothing advances until PlayImag is set to a value
            // from 1 to 10.
            if (transac_imag > 0) {
                transac_imag--;
            }
            if (ImagPlay != null && transac_imag == 0) {
                TransactionImag();
            }
            if (_main._MainFrag_Radio.playStop == 1) {
                if (BT_Play2 != null) {
                    BT_Play2.setBackgroundResource(R.drawable.stopicon);
                    ImagPlay.setVisibility(View.VISIBLE);
                }
            } else {
                if (BT_Play2 != null) {
                    BT_Play2.setBackgroundResource(R.drawable.playicon);
                    ImagPlay.setVisibility(View.GONE);
                }
            }
        }
    }
    }


    /**
     * Tablet layout. The guidelines come in pairs symmetric about the centre: 0.26/0.74 makes a
     * centred band 48% wide and 0.32/0.68 one 36% wide. The star, the play button and the
     * animation image also get larger fixed sizes.
     */
    private void verticalsheet_positioning() {
            if(Guideizq1!=null && Guidedere1!=null) {
                Guideizq1.setGuidelinePercent((float)0.26);
                Guidedere1.setGuidelinePercent((float)0.74);
            }
        if(Guideizq2!=null && Guidedere2!=null) {
            Guideizq2.setGuidelinePercent((float) 0.32);
            Guidedere2.setGuidelinePercent((float) 0.68);
        }
        if(GuideMarginf1!=null && GuideMarginf2!=null) {
            GuideMarginf1.setGuidelinePercent((float)0.80);
            GuideMarginf2.setGuidelinePercent((float)0.64);
        }
        if(GuideMargsup1!=null && GuideMargsup2!=null) {
            GuideMargsup1.setGuidelinePercent((float) 0.10);
            GuideMargsup2.setGuidelinePercent((float) 0.38);
        }
        Star.getLayoutParams().width = _main.dp2px(42);
        Star.getLayoutParams().height = _main.dp2px(42);
        BT_Play2.getLayoutParams().width = _main.dp2px(102);
        BT_Play2.getLayoutParams().height = _main.dp2px(102);
        ImagPlay.getLayoutParams().width = _main.dp2px(61);
        ImagPlay.getLayoutParams().height = _main.dp2px(61);
        // setTextSize(float) uses scaled-pixel units, so these sizes follow the user's font scale.
        Txt_NameRadio.setTextSize(28);
        Txt_Zonas.setTextSize(20);

    }

    // Shows the current frame of the play animation and advances it, cycling 1..10
    private void TransactionImag() {

        switch (_main._MainFrag_Radio.PlayImag) {
            case 1:
                ImagPlay.setImageResource(R.drawable.group240);
                transac_imag = 1;
                break;
            case 2:
                ImagPlay.setImageResource(R.drawable.group221);
                transac_imag = 1;
                break;
            case 3:
                ImagPlay.setImageResource(R.drawable.group222);
                transac_imag = 1;
                break;
            case 4:
                ImagPlay.setImageResource(R.drawable.group224);
                transac_imag = 1;
                break;
            case 5:
                ImagPlay.setImageResource(R.drawable.group225);
                transac_imag = 1;
                break;
            case 6:
                ImagPlay.setImageResource(R.drawable.group226);
                transac_imag = 1;
                break;
            case 7:
                ImagPlay.setImageResource(R.drawable.group229);
                transac_imag = 1;
                break;
            case 8:
                ImagPlay.setImageResource(R.drawable.group230);
                transac_imag = 1;
                break;
            case 9:
                ImagPlay.setImageResource(R.drawable.group231);
                transac_imag = 1;
                break;
            case 10:
                ImagPlay.setImageResource(R.drawable.group232);
                transac_imag = 1;
                break;

        }
        // Values 1..9 advance by one and 10 wraps back to 1, so the ten frames loop. A value of 0
        // stays 0, which keeps the animation still.
        if (_main._MainFrag_Radio.PlayImag < 10&&_main._MainFrag_Radio.PlayImag!=0) {
            _main._MainFrag_Radio.PlayImag += 1;
        } else if(_main._MainFrag_Radio.PlayImag == 10){ _main._MainFrag_Radio.PlayImag = 1;}
    }

}
