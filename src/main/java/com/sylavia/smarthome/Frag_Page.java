/*
 * Runs the paging screen: a list of speaker zones, each with an on/off state and a volume, plus a
 * hold-to-talk button. The list and the audio sending live in a Frag_Page_background, which this
 * fragment creates and registers with the timer alongside itself. Row clicks and slider moves
 * change PageSet and PageVol, store them with Audio_SetPage, send the zone table and request a
 * refresh. Update only raises NeedUpdate, and UI_100ms redraws the rows once no scroll or touch is
 * in progress. When the list has more than one row, row 0 acts as the control for all zones.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class Frag_Page extends Fragment implements OutputCell_delegate, Slider_Delegate, Timer_delegate {
    Main _main;
    private RecyclerView recyclerView;
    ImageView  iv_page;
    /**
     * TouchingIndex is the row whose slider is held, or -1 when none is. Scrolling and TouchDown
     * are 1 while the list moves or is touched. Setting SlideChange to 1 asks the next OnTick to
     * recompute row 0's volume.
     */
    int TouchingIndex = -1, Scrolling = 0, SlideChange = 1, TouchDown = 0;
    Frag_Page_background frag_page_background = null;

    private SpeakerCellAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        _main = ((MainActivity)Objects.requireNonNull(getActivity()))._main;

        // Building the helper loads the speaker list from the database. Row 0 gets the localized
        // name only when its ID is 0 and other rows exist.
        frag_page_background = new Frag_Page_background(_main);
        // Pone "todos" idioma en pantalla
        if(frag_page_background._List.size() > 1 && frag_page_background._List.get(0).ID == 0) frag_page_background._List.get(0).Name = getString(R.string.all);

        return inflater.inflate(R.layout.frag_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        _main.setTitle(getString(R.string.pager));
        ConstraintLayout page = (ConstraintLayout)getView().findViewById(R.id.page_layout);
        page.setBackground(_main._skin.Background(getActivity()));

        recyclerView = (RecyclerView) getView().findViewById(R.id.input_view);

        // Gives row 0 the loudest enabled zone's volume before the adapter first draws it.
        if(frag_page_background._List.size() > 1)
            frag_page_background._List.get(0).PageVol = VolMax();

        mAdapter = new SpeakerCellAdapter(_main, frag_page_background._List, Frag_Page.this, Frag_Page.this, "PAGE");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Objects.requireNonNull(getActivity()).getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(null);

        SetOnScrollListener();
        OnTouchDisableRefresh();

        iv_page = (ImageView)getView().findViewById(R.id.page_button);

        iv_page.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.d("x & y", "event=" + event.getAction());

                // Returning true for every event keeps this view receiving the gesture until it
                // ends. Release or cancel therefore always stops capture, so audio is sent only
                // while the button is held.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        frag_page_background.StartPage();
                        iv_page.setBackgroundResource(R.drawable.rounded_corner_red);
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        frag_page_background.StopPage();
                        iv_page.setBackgroundResource(R.drawable.rounded_corner);
                        return true;
                }
                return true;
            }
        });
        iv_page.setImageDrawable(_main._skin.getDrawable(R.drawable.ic_page));
    }

    @Override
    public void onResume() {
        super.onResume();
        _main.Timer_Add(this);
        _main.Timer_Add(frag_page_background);
    }

    @Override
    public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);
        _main.Timer_Remove(frag_page_background);
        // Stops capture when the screen stops, so recording does not go on after leaving.
        frag_page_background.StopPage();
    }

    void SetOnScrollListener()
    {
        recyclerView.addOnScrollListener(new MyOnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                // States 1 and 2 are RecyclerView's dragging and settling states, and 0 is idle.
                // UI_100ms waits for idle before redrawing.
                switch (newState) {
                    case 1:
                    case 2:
                        Scrolling = 1;
                        break;
                    case 0:
                        Scrolling = 0;
                        break;
                }
            }
        });
    }

    void OnTouchDisableRefresh() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("x & y", "event=" + event.getAction());
                // Returning false below lets the RecyclerView still scroll and pass touches to its
                // rows. Lifting the finger requests the refresh that was held back during the
                // touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        TouchDown = 1;
                        break;
                    case MotionEvent.ACTION_MOVE: TouchDown = 1; break;
                    case MotionEvent.ACTION_UP: TouchDown = 0;
                        frag_page_background.Update();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A negative index redraws every row; otherwise every row except index is redrawn. For
     * example, with 5 rows and index 2, rows 0–1 and 3–4 are notified and row 2 is not.
     */
    private void DoUpdate(int index)
    {
        if (index < 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            if (index > 0) mAdapter.notifyItemRangeChanged(0, index);
            if (index+1 < frag_page_background._List.size())
                mAdapter.notifyItemRangeChanged(index+1, frag_page_background._List.size() - index - 1);
        }
    }

    @Override
    public void OnClickAjuste(int pos) {

    }

    @Override
    public void OnClickTimerReloj(int pos) {

    }

    @Override
    public void Title_Click(int pos) {
    }

    @Override
    public void OnClick(int index) {
        Log.i("Pager selected", ""+index);
        if (index < 0) return;
        SpkClass spk = frag_page_background._List.get(index);
        // Toggles the state: 0 becomes 1, and any other value becomes 0.
        int PageSet = spk.PageSet==0?1:0;
        SlideChange = 1;
        // When row 0 is the all control, every row, row 0 included, takes the same state. Each row
        // is saved with its own volume.
        if(index == 0 && frag_page_background._List.size()>1) {
            // todos
            for(int a=0;a<frag_page_background._List.size();a++) {
                frag_page_background._List.get(a).PageSet = PageSet;
                _main._db.Audio_SetPage(frag_page_background._List.get(a).ID, PageSet, frag_page_background._List.get(a).PageVol);
            }
            frag_page_background.SendZones();
            frag_page_background.Update();
        }
        else {
            PageSet = spk.PageSet==0?1:0;
            _main._db.Audio_SetPage(spk.ID, PageSet, spk.PageVol);
            frag_page_background._List.get(index).PageSet = PageSet;
            frag_page_background.SendZones();
            frag_page_background.Update();
        }
    }

    @Override
    public void OnLongClick(int adapterPosition) {
        OnClick(adapterPosition);
    }

    /**
     * Returns the highest PageVol among rows from 1 onward whose PageSet is above 0, or 0 when
     * none are. For example, enabled zones at 30 and 55 plus a disabled one at 80 give 55.
     */
    int VolMax()
    {
        int r = 0;
        for(int a=1;a<frag_page_background._List.size();a++) {
            if(frag_page_background._List.get(a).PageSet > 0 && r < frag_page_background._List.get(a).PageVol)
                r = frag_page_background._List.get(a).PageVol;
        }
        return r;
    }

    @Override
    public void Slider_Changed(int id, int prog) {
        // A negative id means the finger lifted. Clearing TouchingIndex lets the next refresh
        // redraw every row.
        if(id < 0) {
            // Touched up
            TouchingIndex = -1;
            frag_page_background.Update();
            return;
        }
        TouchingIndex = id;
        SpkClass spk = frag_page_background._List.get(id);
        // For any non-negative PageSet the result is 0 when prog is 0 and 1 otherwise. Dragging a
        // slider to zero therefore turns the zone off.
        int PageSet = (spk.PageSet == 0 || spk.PageSet > 0) && prog==0 ? 0 : 1;
        frag_page_background._List.get(id).PageSet = PageSet;
        SlideChange = 1;
        // For the all row, only rows still enabled take the new volume and are saved as on. With
        // prog 0, row 0 turns off, but enabled zones stay on at volume 0.
        if(id == 0 && frag_page_background._List.size()>1) {
            // todos
            for(int a=0;a<frag_page_background._List.size();a++) {
                if(frag_page_background._List.get(a).PageSet > 0) {
                    frag_page_background._List.get(a).PageVol = prog;
                    _main._db.Audio_SetPage(frag_page_background._List.get(a).ID, 1, prog);
                }
            }
            frag_page_background.SendZones();
            frag_page_background.Update();
        }
        else {
            frag_page_background._List.get(id).PageVol = prog;
            _main._db.Audio_SetPage(spk.ID, PageSet, prog);
            frag_page_background.SendZones();
            frag_page_background.Update();
        }
    }

    @Override
    public void OnTick() {
        // Keeps the all row's volume in step after a click or slider change.
        if(frag_page_background._List.size()>1 && SlideChange>0) {
            frag_page_background._List.get(0).PageVol = VolMax();
            SlideChange = 0;
        }
    }

    @Override
    public void OnTick_1s() {
    }

    @Override
    public void UI_100ms() {
        // NeedUpdate stays set while a scroll or touch is active, so the refresh is delayed but
        // not lost.
        if ((frag_page_background.NeedUpdate > 0) & (Scrolling==0) & (TouchDown==0)) {
            // While a row is held, that row is notified on its own and DoUpdate covers the others.
            // When TouchingIndex is 0, row 0 is left out.
            if(TouchingIndex > 0) mAdapter.notifyItemChanged(TouchingIndex);
            frag_page_background.NeedUpdate = 0;
            DoUpdate(TouchingIndex);
        }
    }
}
