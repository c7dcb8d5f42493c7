/*
 * Shows the meter zones from the database in a list beside a line graph, and lets the user toggle
 * which zones are plotted and pick a start and an end date. onCreateView takes the shared _main
 * from the hosting activity and forces landscape. onViewCreated then loads the list, wires the
 * RecyclerView and the listeners, and puts two built-in series on the graph. While registered with
 * the timer, OnTick reloads the list when a status file has arrived and OnTick_1s requests meter
 * items; both only raise NeedUpdate, and the adapter refresh itself happens in UI_100ms. Picked
 * dates come back through IntSelected, with id 0 for the start date and 1 for the end date, as
 * year*10000+month*100+day integers.
 */
package com.sylavia.smarthome;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Frag_Histo extends Fragment implements MainCell_delegate, Timer_delegate, DialogIntPicker_Delegate {


    /**
     * Taken from the hosting MainActivity in onCreateView, so the host must be a MainActivity
     * (otherwise the cast throws). Every later step reaches the database, comm, skin and timer
     * through it, so it must be set before onViewCreated runs.
     */
    Main _main;

    MicRecorder _mic;
    LineGraph histo_graph;

    TextView t_startdate,t_enddate;

    private RecyclerView recyclerView;
    private MetersCellAdapter mAdapter;
    /**
     * Row positions in this list are the indexes used by the adapter, by OnClick and by the
     * parallel WattsData list.
     */
    private List<MetersZone> _List=new ArrayList<MetersZone>();

    int ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _main = ((MainActivity) getActivity())._main; // get main variables
        // getArguments() must have been set by whoever created the fragment, or this line throws a
        // NullPointerException.
        ID = getArguments().getInt("ID"); // get the fragment id
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // set landscape
        return inflater.inflate(R.layout.frag_histo, container, false); // inflate the frag_histo.xml

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        _main.setTitle("Historico");

        // The list is replaced before the adapter is built, so the adapter gets this object.
        // OnTick later passes this same object to Meters_UpdateList instead of reassigning _List,
        // so the adapter keeps pointing at it.
        _List = _main._db.Meters_getList();
        ConstraintLayout layout = (ConstraintLayout) getView().findViewById(R.id.layout_histo);
        layout.setBackground(_main._skin.Background(getActivity()));

        t_startdate = (TextView) getView().findViewById(R.id.t_startdate);
        t_enddate = (TextView) getView().findViewById(R.id.t_enddate);
        histo_graph = (LineGraph) getView().findViewById(R.id.histo_graph);

        // RECYCLER
        recyclerView = (RecyclerView) getView().findViewById(R.id.histo_list);
        mAdapter = new MetersCellAdapter(_List, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // With no item animator, the frequent notify calls redraw rows directly instead of running
        // the default change animation on each periodic refresh.
        recyclerView.setItemAnimator(null);

        SetOnScroolListener(); // define On Scroll Listener
        SetOnClickListeners(); // define On Click Listeners

        // show the sample series
        histo_graph.Data_Add(sample0);
        histo_graph.Data_Add(sample1);

    }


    @Override
    public void onResume() {
        super.onResume();
        _main.Timer_Add(this);
    }

    @Override
    public void onStop() {

        super.onStop();

        _main.Timer_Remove(this);

    }

    void SetOnClickListeners()
    {

        t_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id 0 passed here is returned to IntSelected, which uses it to tell the start
                // picker from the end picker.
                DialogUtils.Dialog_DatePicker(_main._mainact, 0,Frag_Histo.this);
            }
        });

        t_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.Dialog_DatePicker(_main._mainact, 1,Frag_Histo.this);
            }
        });

        // Both dates start at today, so startdate and enddate stop being 0 only after this method
        // runs.
        int currdate = CurrDate();
        String datestr = int2Date(currdate);

        startdate = currdate;
        enddate = currdate;

        t_startdate.setText(datestr);
        t_enddate.setText(datestr);

    }

    /**
     * NeedUpdate is raised by Update and cleared by UI_100ms. TouchingIndex keeps -1 throughout
     * this class, so DoUpdate always takes its full-refresh branch. Scrolling is 1 while the list
     * is dragged or flinging.
     */
    int NeedUpdate=0;
    int TouchingIndex = -1;
    int Scrolling = 0;

    void SetOnScroolListener()
    {


        recyclerView.addOnScrollListener( new MyOnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The AbsListView constants IDLE 0, TOUCH_SCROLL 1 and FLING 2 have the same
                // values as RecyclerView's IDLE, DRAGGING and SETTLING states, which is why they
                // match the newState values passed here.
                switch (newState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Scrolling = 0;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        Scrolling = 1;

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Scrolling = 1;
                        break;
                }

            }

        } );

    }

    void Update()
    {
        // Only raises a flag, so several calls between two 100 ms ticks collapse into a single
        // adapter refresh.
        NeedUpdate = 1;
    }

    /**
     * A negative position refreshes the whole list. Otherwise every row except the given one is
     * rebound, so the touched row is left alone. With 5 rows and position 2, rows 0-1 and rows 3-4
     * are refreshed. Position 0 skips the first range, and position 4 skips the second because 5 <
     * 5 is false.
     */
    private void DoUpdate(int position) {
        if (position < 0) {
            mAdapter.notifyDataSetChanged();
            return;
        }

        if (position > 0)
            mAdapter.notifyItemRangeChanged(0, position);

        if ((position + 1) < _List.size())
            mAdapter.notifyItemRangeChanged(position + 1, _List.size() - position - 1);

    }

    @Override
    public void OnClickEditText(int position) {

    }

    @Override
    public void OnClick(int position) {

        MetersZone meter = _List.get(position);
        // Any positive value counts as selected and becomes 0; 0 or a negative value becomes 1.
        meter.Selected = meter.Selected > 0 ? 0 : 1;
        // The graph is rebuilt first so the row colours it assigns are in place when the flagged
        // list refresh draws the rows.
        UpdateGraphData();
        Update();


    }

    @Override
    public void OnLongClick(int position) {
        OnClick(position);
    }

    @Override
    public void OnTick() {

        // The received flag is reset here, so each arrival causes only one list reload and one
        // refresh.
        if (_main._comm.StatusFile_received > 0) {
            _main._comm.StatusFile_received = 0;
            _main._db.Meters_UpdateList(_List);
            Update();
        }


    }

    @Override
    public void OnTick_1s() {

        // Asks for the meter items once a second and flags a list refresh every time, even before
        // any new data arrives.
        _main._comm.Meters_ReqItems(0);
        Update();
    }

    @Override
    public void UI_100ms()
    {
        boolean b1 = NeedUpdate > 0;
        boolean b2 = Scrolling == 0;
        // The refresh runs only when one is pending and the list is idle. During a drag or fling
        // the flag stays set, and the refresh is retried on a later tick.
        if (b1 & b2)
        {
            NeedUpdate = 0;
            DoUpdate(TouchingIndex);
        }

    }


    int[] sample0 = {361,101,131,465,334,335,388,75,427,74,181,379,316,537,376,479,35,455,40,238,
            283,265,225,251,501,475,70,417,256,225,559,548,54,242,11,137,459,29,23,200,
            259,288,531,555,273,332,91,230,259,139,334,389,38,419,400,381,374,55,367,305,
            376,326,252,84,289,535,228,402,550,199,127,177,155,193,77,484,92,491,125,85,
            346,298,264,38,207,471,247,245,403,413,370,196,153,190,410,283,414,130,391,139,
            471,170,398,258,109,57,323,553,324,556,19,94,26,133,526,112,328,190,196,89,
            294,403,73,471,474,363,307,73,58,443,558,292,51,122,225,156,20,347,438,25,
            451,75,309,456,132,485,480,33,203,190,39,218,282,549,537,490,545,220,283,502,
            518,349,483,391,276,3,190,525,198,469,491,430,534,0,276,328,118,221,236,42,
            180,440,187,417,512,53,513,320,82,498,323,336,121,70,481,121,451,437,448,100,
            4,20,299,413,404,487,308,47,530,6,452,407,248,471,192,182,358,55,500,102,
            119,21,140,385,360,218,52,37,5,259,191,27,319,309,514,333,37,496,298,169,
            249,96,336,121,453,29,241,187,119,65,44,295,501,424,13,182,105,58,234,254,
            392,311,290,277,489,422,465,189,237,210,559,368,53,127,442,254,173,431,281,12,
            177,120,417,163,554,430,77,240,365,409,160,67,397,452,265,45,487,453,526,29,
            503,327,458,201,369,179,201,458,386,148,234,498,392,436,400,419,499,534,470,177,
            482,497,92,159,279,348,190,534,534,185,529,139,492,489,508,553,35,414,128,347,
            519,349,123,181,529,143,289,145,416,454,36,415,438,78,16,239,363,566,113,540,
            249,360,192,433,420,221,290,420,164,432,231,279,414,519,332,423,216,85,189,365,
            11,414,461,431,436,135,548,287,548,228,68,74,90,523,385,523,188,132,180,5,
            562,503,166,318,509,54,146,192,275,201,567,440,210,247,340,285,108,383,324,208,
            539,7,371,102,333,60,350,400,227,497,140,290,437,564,220,282,464,390,350,565,
            162,101,400,303,195,517,336,514,380,54,67,391,466,190,541,40,255,465,16,367,
            445,23,243,239,551,101,156,266,289,85,279,157,519,176,389,167,202,332,213,392,
            178,365,558,339,160,71,99,78,269,279,2,238,157,528,25,481,302,469,205,283,
            140,525,538,348,202,553,369,182,376,202,558,467};

    int[] sample1 = {107,566,432,253,356,366,301,491,541,321,159,188,243,468,262,145,541,45,426,133,
            302,550,482,508,85,83,366,278,66,275,427,246,60,308,317,259,130,122,212,33,
            34,435,35,523,62,192,357,466,155,95,213,369,325,15,420,177,335,493,542,37,
            545,199,204,337,68,528,460,394,553,539,419,115,525,212,365,425,30,430,341,22,
            275,193,200,219,342,71,311,162,368,429,153,396,340,19,178,75,556,446,462,105,
            326,267,209,276,528,314,438,248,366,484,125,552,379,359,436,372,296,147,298,408,
            394,258,251,385,163,94,365,452,244,279,140,191,458,529,345,205,558,360,4,473,
            256,512,364,410,112,106,360,144,17,183,74,486,339,434,53,442,51,75,37,370,
            161,298,3,140,143,171,128,217,377,169,161,76,381,462,355,365,262,539,343,244,
            11,164,526,270,337,462,157,509,484,500,373,565,14,460,311,423,290,399,458,236,
            196,427,12,473,563,387,190,176,61,391,444,96,4,220,518,489,29,163,206,87,
            190,127,557,117,52,516,80,87,241,304,553,146,163,530,293,356,90,218,167,219,
            418,539,484,437,287,230,262,457,480,98,24,138,481,193,153,354,341,165,347,175,
            279,81,460,197,230,254,516,344,193,285,260,260,478,379,379,237,235,236,209,442,
            14,474,469,395,167,470,400,526,53,426,180,230,427,402,266,173,27,228,548,208,
            120,390,46,259,195,394,190,563,473,223,520,303,283,27,276,145,245,499,28,172,
            487,10,409,27,313,312,16,528,273,518,54,362,452,416,236,397,274,423,258,410,
            266,287,436,115,344,11,298,180,146,366,432,76,98,366,38,74,310,40,428,126,
            199,452,355,64,405,448,216,481,479,67,284,11,132,261,39,113,118,198,206,466,
            249,188,89,472,343,359,111,438,547,521,431,348,330,259,508,243,205,256,220,274,
            197,515,544,202,408,330,29,25,269,376,98,551,458,353,176,12,198,229,253,237,
            77,93,382,290,401,2,164,278,1,14,373,168,257,199,149,508,351,330,512,169,
            548,70,263,557,545,340,444,541,398,563,391,195,13,310,226,331,411,445,332,452,
            547,13,53,66,447,474,532,468,212,12,419,482,138,392,7,202,40,218,469,192,
            274,41,246,71,73,280,291,466,526,214,261,453,506,344,482,166,221,61,98,325,
            431,151,545,153,156,54,116,203,551,526,66,8};


    void UpdateGraphData()
    {

        // Clearing drops every series, including the two sample series added in onViewCreated, so
        // they disappear after the first row toggle.
        histo_graph.Data_Clear();

        int ColorIndex = 0;

        // A row is plotted only if it is selected, has a series at the same index in WattsData,
        // and a colour is still free. Colours go out in list order. With 3 colours and four
        // qualifying rows, the first three are drawn and the fourth is skipped. Rows that are not
        // drawn keep whatever Color they already had.
        for (int i = 0; i < _List.size(); i++) {

            if (_List.get(i).Selected > 0)
                if (i < WattsData.size())
                    if (ColorIndex < LineGraph.Colors.length) {
                        histo_graph.Data_Add(WattsData.get(i));
                        _List.get(i).Color = LineGraph.Colors[ColorIndex];
                        ColorIndex++;
                    }

        }

    }

    /**
     * Series per meter, matched to _List by index. A row with no entry here is never drawn.
     */
    List<int[]> WattsData = new ArrayList<int[]>();


    /**
     * Packed as year*10000+month*100+day, the same form that int2Date reads and CurrDate produces.
     */
    int startdate = 0;
    int enddate = 0;

    String int2Date(int date)
    {
        String datestr;
        // Integer division and modulo split the packed value: /10000 gives the year, /100%100 the
        // month and %100 the day. Parts are printed without zero padding, so month 3 appears as
        // "3", not "03".
        datestr = String.valueOf(date / 10000)+"/";
        datestr += String.valueOf(date / 100 % 100)+"/";
        datestr +=  String.valueOf(date % 100);
        return datestr;

    }

    int CurrDate()
    {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to get the usual month number before
        // packing.
        return c.get(Calendar.YEAR) * 10000+ (c.get(Calendar.MONTH) + 1) *100 + c.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    public void IntSelected(int id, int result) {

        String datestr = int2Date(result);

        // Any id other than 0 is treated as the end date.
        if (id == 0)
        {
            startdate = result;
            t_startdate.setText(datestr);
        }
        else
        {
            enddate = result;
            t_enddate.setText(datestr);

        }

    }
}
