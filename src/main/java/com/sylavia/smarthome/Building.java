/*
 * Holds a building screen's shared state for Main: lists of invitations, reservations and
 * announcements, download bookkeeping and a sort-order flag, all changed in place by the methods
 * here. Server messages are parsed with CommUtils into MyInvites records, and names and icons come
 * from the amenity lists of _main._bld._db. Lists are refreshed in three steps: SetValuone marks
 * every entry for removal, the update and add methods clear that mark, and RemoveItemList drops
 * whatever stays marked. Dates and times are packed integers (year*10000+month*100+day,
 * hour*10000+minute*100+second) turned into localized text with SimpleDateFormat and string
 * resources; some helpers treat the month as 0-based, others as 1-based.
 */
package com.sylavia.smarthome;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Building  {

    Main _main;
    Comm_Building _comm;
    DataBase_Building _db;

    int _UID=356; // User ID
    /**
     * Last order chosen through SetTypeOrder: 0 by date, 1 by type, 2 by name.
     */
    int OrdenType=0;


    int _showpointred=0; //show red point to notificate accept events
    int PoinRed=0;       //Number of point to show of accept events
    int _abort=0;        //bandera para abort register


    List<MyInvites> _ListAcceptInvi = new ArrayList<MyInvites>();  //Lista de invitados pendientes
    List<MyInvites> _ListAcceptReserv = new ArrayList<MyInvites>(); //Lista de Reservas pendientes
    List<MyInvites> _ListInvites = new ArrayList<MyInvites>();    //Lista de invitaciones realizadas
    List<MyInvites> _ListReserve = new ArrayList<MyInvites>();   //Lista de reservas realizadas
    List<Anounces> _ListAnounces = new ArrayList<Anounces>();      //Lista de Anuncios
    List<Anounces> _ListExpensas = new ArrayList<Anounces>();
    List<Anounces> _ListSubExpensas = new ArrayList<Anounces>();

    DownloadManager.Request request;     //Class to prepare download document PDF
    DownloadManager manager;             //Manager Objet

    int StartDowload=0;                  //Flag to know if a dowload has started
    String DirecArchivo="";              //Directory file
    String FileName="";                  //File name
    /**
     * Value returned by enqueue in StartNewDownload, the handle DownloadManager uses for that
     * download.
     */
    long downloadId=0;                   //Id del download

    public Building(Main main) {
        _main=main;
    }

    /**
     * Queues a PDF download of link into the public Downloads folder under name, adding .pdf when
     * it is missing ("report" becomes "report.pdf"), with a notification that stays after
     * completion. DirecArchivo and FileName keep the target path pieces, downloadId keeps the
     * handle from enqueue, and StartDowload on _main._bld is set to 1.
     */
    public void StartNewDownload(String link, String name) {
        FileName=name;
        if(!name.endsWith(".pdf"))
            FileName+=".pdf";

        Uri uri= Uri.parse(link);
        request=new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDescription("");
        request.setTitle(FileName);
        DirecArchivo=""+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,FileName);
        manager= (DownloadManager)_main._ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId=manager.enqueue(request);
        _main._bld.StartDowload=1;
    }

    //Download a csv file in the download directory
    public static void Finger_RxLog(Main main, int size, String values) {
        // Writes values to Access.csv in the public Downloads folder, replacing any earlier
        // content because the writer opens with append false. It then registers the file with
        // DownloadManager as a completed text/csv download so it is listed and notified.
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        String fileName =root + File.separator + "Access.csv";

        File fout = new File(fileName);
        try{
            fout.createNewFile();
            FileWriter fWriter;
            fWriter = new FileWriter(fileName,false);
            try {
                // The finally block closes the writer even when write throws; the exception then
                // reaches the outer catch, which only logs it.
                fWriter.write(values);
            } finally {
                fWriter.close();
            }

        } catch (Exception e){
            String file=e.getMessage();
            Log.d("file not write",e.getMessage() );
        }
        // Registration runs after the try/catch, using fout.length() for the size, whether or not
        // the write succeeded.
        DownloadManager manager=(DownloadManager) main._mainact.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.addCompletedDownload(fout.getName(), fout.getName(), true, "text/csv", fout.getAbsolutePath(), fout.length(), true);
    }

    /**
     * Announcement record: msg_id is the key SearchRead matches, Readed and RemoveItem are 0/1
     * flags, and Date and Time are the packed integers OrderByDateAnoun sorts on. ColorDowload
     * starts as white.
     */
    static class Anounces {
        int msg_id=0;
        String Title="";
        String Desc="";
        String Link="";
        int Date=0;
        int Time=0;
        int Readed=0;
        int RemoveItem=0;
        int ColorDowload=Color.WHITE;
    }

    /**
     * Sets Readed to 1 on every entry whose msg_id equals id; duplicates are all marked, and no
     * match changes nothing.
     */
    void SearchRead(int id,List<Anounces> list) {
        for(int i=0;i<list.size();i++) {
            if(list.get(i).msg_id==id)
                list.get(i).Readed=1;
        }
    }

    /**
     * Invitation or reservation record filled by UpdateInvite and AddInvite from message keys.
     * Type 0 to 2 is raised by 3 when the message reports no members, and Item_id holds the
     * amenity id whose name and icon replace NAME when it is positive.
     */
    static class MyInvites {
        int ID=0;
        String Name="";
        int Type=0;
        int Date=0;
        int E_Date=0;
        int E_Time=0;
        int DUR=0;
        int Time=0;
        int MaskDays=0;
        int RemoveItem=0;
        int Members=0;

        String Link="";

        int Item_id=0;
        int Asigned_id=0;
        String Name_asigned="";
        int Actived=0;
        int icon=0;
    }

    /**
     * Returns the text of the first child of the first element named tag under element. The tag
     * must exist and have a child node; otherwise item(0) yields null and the chained call throws
     * NullPointerException.
     */
    public static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = (Node) nodes.item(0);
        return node.getNodeValue();
    }

    /**
     * Orders Expensas ascending by Date alone and ignores Time, so equal dates compare as 0 and
     * keep their relative order under the stable Collections.sort.
     */
    class Expensas implements Comparator<Expensas>{
        int IdExpensa=0;
        int Date=0;
        int Time=0;

        @Override
        public int compare(Expensas o, Expensas o2) {
            Integer x=new Integer(o.Date);
            Integer y=new Integer(o2.Date);
            return (x.compareTo(y));
        }
    }

    /**
     * Sorts newest first: the operands are swapped so a larger Date comes earlier, and on an equal
     * Date the larger Time comes earlier. Example: two entries on one day with Time 900 and 1200
     * end up as 1200, then 900.
     */
    void OrderByDateAnoun(List<Anounces> list) {
        Collections.sort(list, new Comparator<Anounces>() {
            public int compare(Anounces o, Anounces o2) {
                Integer dat1,tym1;
                Integer dat2,tym2;

                if(o.Date==o2.Date) {
                    tym1 = new Integer(o2.Time);
                    tym2 = new Integer(o.Time);
                    return (tym1.compareTo(tym2));
                }

                dat1=new Integer(o2.Date);
                dat2=new Integer(o.Date);
                return (dat1.compareTo(dat2));

            }
        });
    }

    /**
     * Label precedence: asigned 0 gives Pending whatever the type; otherwise type 0, 1 and 2 give
     * Eventual, Scheduled and Temporary. Types 3 to 5, which UpdateInvite and AddInvite produce
     * when Members is 0, and any other value give an empty string.
     */
    String GetEventType(int type, int asigned) {
        String tipo_text="";
        if(asigned==0) {
            tipo_text=_main._mainact.getString(R.string.Pending);
        } else if(type==0) {
            tipo_text=_main._mainact.getString(R.string.Eventual);
        } else if(type==1) {
            tipo_text=_main._mainact.getString(R.string.Scheduled);
        } else if(type==2) {
            tipo_text=_main._mainact.getString(R.string.Temporary);
        }
        return tipo_text;
    }
    /**
     * Packs today as year*10000+month*100+day with Calendar's 0-based month, so the 15th of the
     * third month of year Y gives Y*10000+215; ConvertDate1 compares against this form.
     */
    static int ConvertTodayint() {
        Calendar today = Calendar.getInstance();
        return (today.get(Calendar.YEAR)*10000) + (today.get(Calendar.MONTH)*100) +today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same packing with the month made 1-based, so the 15th of the third month gives Y*10000+315,
     * exactly 100 more than ConvertTodayint for the same day.
     */
    static int ConvertTodayintNotify() {
        Calendar today = Calendar.getInstance();
        return (today.get(Calendar.YEAR)*10000) + ((today.get(Calendar.MONTH)+1)*100) +today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Packs the current time as hour*10000+minute*100 with the seconds left at 0, e.g. 14:05 gives
     * 140500, the form ConvertTime reads.
     */
    static int Hournow() {
        Calendar today = Calendar.getInstance();
        return (today.get(Calendar.HOUR_OF_DAY)*10000) + (today.get(Calendar.MINUTE)*100);
    }

    /**
     * Expects a 1-based month, hence the -1 before the Date is built; only the day and month name
     * reach the output, through format with month_name 0.
     */
    static String FormatoFecha(Context ctx,int date) {
        Date dat=new Date(date/(10000),((date%10000)/100)-1,date%100);
        return format(ctx,dat,0);
    }
    String FormatoFecha(int date) {
        return FormatoFecha(_main._mainact,date);
    }
    /**
     * month_name 0 gives the day, the R.string.de text and the full month name in the default
     * locale, by replacing the slash of d/MMMM; any other value gives the day number only.
     */
    static String format(Context ctx,Date date,int month_name) {
        if(month_name==0) {
            SimpleDateFormat fmt = new SimpleDateFormat("d/MMMM");
            String fecha=fmt.format(date).replace("/"," "+ ctx.getString(R.string.de)+" ");
            return fecha;
        } else {
            SimpleDateFormat fmt = new SimpleDateFormat("d");
            String fecha=fmt.format(date);
            return fecha;
        }
    }
    String format(Date date,int month_name) {
        return format(_main._mainact,date,month_name);
    }
    /**
     * Lowers the packed month field by one and keeps year and day, e.g. Y*10000+415 becomes
     * Y*10000+315, the shift between the 1-based and 0-based forms used here.
     */
    int Onemonthless(int date) {
        return ((date/(10000))*10000) + (((date%10000)/100)-1) * 100 + date%100;
    }
    /**
     * Treats the month as 0-based, passing it to Date unchanged, and appends the year number. A
     * date equal to ConvertTodayint, which uses the same form, is replaced by the today string.
     */
    String ConvertDate1(int date) {
        Date dat=new Date(date/(10000),(date%10000)/100,date%100);
        SimpleDateFormat fmt = new SimpleDateFormat("d/MMMM");
        String fecha=fmt.format(dat).replace("/"," "+_main._mainact.getString(R.string.de)+" ") + " " +String.valueOf(date/(10000));
        if(date==ConvertTodayint())
            fecha=_main._mainact.getString(R.string.today);

        return fecha;
    }

    /**
     * Same text as ConvertDate1, but for a 1-based month and without the today substitution.
     */
    String ConvertDateAnun(int date) {
        Date dat=new Date(date/(10000),((date%10000)/100)-1,date%100);
        SimpleDateFormat fmt = new SimpleDateFormat("d/MMMM");
        String fecha=fmt.format(dat).replace("/"," "+_main._mainact.getString(R.string.de)+" ") + " " +String.valueOf(date/(10000));

        return fecha;
    }



    /**
     * Turns a packed date with a 0-based month into one with a 1-based month: Date normalizes the
     * fields, MM/dd is formatted and the slash dropped, and the year is put in front. Example:
     * Y*10000+315 gives Y followed by 0415, handed to Int.ParseInt.
     */
    int Realdate(int date) {
        Date dat=new Date(date/(10000),(date%10000)/100,date%100);
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd");
        String fecha=fmt.format(dat).replace("/","");
        String NewDate=String.valueOf(date/(10000)) + fecha;

        return Int.ParseInt(NewDate);
    }

    /**
     * Same precedence as GetEventType: pending first, then types 0 and 2 share ColorBarSelect and
     * type 1 uses ColorBarProgra; any other type returns 0.
     */
    int GetBarColor(int type, int asigned) {
        if(asigned==0)
            return _main._mainact.getColor(R.color.ColorBarPending);
        if(type==0)
            return _main._mainact.getColor(R.color.ColorBarSelect);
        if(type==1)
            return _main._mainact.getColor(R.color.ColorBarProgra);
        if(type==2)
            return _main._mainact.getColor(R.color.ColorBarSelect);

        return 0;
    }
    /**
     * Dates are 1-based packed values. Type 0 shows only the start day and month. Otherwise,
     * within one year and with the start month earlier, both ends are written in full; in every
     * other same-year case the start shows only its day, so the 10th to the 15th of one month
     * reads day 10, the al string, then day 15 with its month. Different years also write both
     * ends in full.
     */
    String Convertdate(int IniDate,int type,int EndDate) {
        Date start=new Date(IniDate/(10000),((IniDate%10000)/100)-1,IniDate%100);
        Date end=new Date(EndDate/(10000),((EndDate%10000)/100)-1,EndDate%100);
        if(type==0) {
            return  format(start,0);
        } else {
            if(IniDate/(10000)==EndDate/(10000)) {
                if((IniDate%10000)/100<(EndDate%10000)/100) {
                    return  format(start,0)
                            + " " + _main._mainact.getString(R.string.al) + " " + format(end,0);
                } else {
                    return  format(start,1)
                            + " "+ _main._mainact.getString(R.string.al)+" " + format(end,0);
                }
            }
            return  format(start,0)
                    + " "+ _main._mainact.getString(R.string.al) +" " + format(end,0);
        }

    }



    /**
     * Hides the soft keyboard from the window of the focused view; with nothing focused it does
     * nothing.
     */
    void hidekeyboard() {
        View view = _main._mainact.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) _main._mainact.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Unpacks hour*10000+minute*100+second and prints zero-padded HH:MM, e.g. 90500 gives 09:05;
     * the seconds are dropped.
     */
    static String ConvertTime(int tym) {
        int Hour=tym/(10000);
        int Min=(tym%10000)/100;
        int Seg=tym%100;
        return String.format("%02d:%02d", Hour,Min);
    }



    /**
     * Linear search that returns the first entry with the given ID, or null when there is none.
     */
    MyInvites getInvites(int id,List<MyInvites> list) {
        for(int i=0;i<list.size();i++) {
            if(list.get(i).ID==id)
                return list.get(i);
        }
        return null;
    }

    /**
     * Ascending by Type; Collections.sort is stable, so equal types keep their earlier order.
     */
    void OrderByType(List<MyInvites> list) {
        Collections.sort(list, new Comparator<MyInvites>() {
            public int compare(MyInvites o, MyInvites o2) {
                Integer x=new Integer(o.Type);
                Integer y=new Integer(o2.Type);
                return (x.compareTo(y));
            }
        });
    }

    /**
     * Alphabetical by Name, ignoring case.
     */
    void OrderByName(List<MyInvites> list) {
        Collections.sort(list, new Comparator<MyInvites>() {
            public int compare(MyInvites o, MyInvites o2) {
                return o.Name.compareToIgnoreCase(o2.Name);
            }
        });
    }

    /**
     * Oldest first: ascending Date, then ascending Time within the same Date, the reverse of
     * OrderByDateAnoun.
     */
    void OrderByDate(List<MyInvites> list) {
        Collections.sort(list, new Comparator<MyInvites>() {
            public int compare(MyInvites o, MyInvites o2) {
                Integer dat1,tym1;
                Integer dat2,tym2;

                if(o.Date==o2.Date) {
                    tym1 = new Integer(o.Time);
                    tym2 = new Integer(o2.Time);
                    return (tym1.compareTo(tym2));
                }
                dat1=new Integer(o.Date);
                dat2=new Integer(o2.Date);
                        return (dat1.compareTo(dat2));


            }
        });
    }

    /**
     * Records the chosen order and sorts the list in place; values other than 0, 1 and 2 are
     * stored but leave the list unsorted.
     */
    void SetTypeOrder(int type,List<MyInvites> list) {
        _main._bld.OrdenType=type;
        if(_main._bld.OrdenType==0)
            OrderByDate(list);
        if(_main._bld.OrdenType==1)
            OrderByType(list);
        if(_main._bld.OrdenType==2)
            OrderByName(list);
    }

    /**
     * First step of the refresh: marks every entry for removal, so only the entries updated
     * afterwards keep RemoveItem 0.
     */
    void SetValuone(List<MyInvites> list) {
        for(int i=0;i<list.size();i++)
            list.get(i).RemoveItem=1;
    }

    /**
     * Removes marked entries in place. The index advances only when nothing was removed, because a
     * removal shifts the next entry into slot i, so consecutive marked entries are all dropped.
     */
    void RemoveItemList(List<MyInvites> list) {
        int i=0;
        while(i<list.size()) {
            if(list.get(i).RemoveItem==1)
                list.remove(i);
            else
                i++;
        }
    }

    /**
     * Refreshes an existing record from message keys and clears its removal mark. With a positive
     * amen_id the amenity name and icon override NAME. When MEMBERS is 0, Type is raised by 3,
     * e.g. TYPE 1 becomes 4.
     */
    void UpdateInvite(String message,MyInvites mInvi,int amen_id) {
        mInvi.Name=Uri.decode(CommUtils.getParam(message,"NAME"));
        mInvi.Item_id=amen_id;
        if(amen_id>0) {
            mInvi.Name=Uri.decode(SearchNameAmenites(amen_id,""));
            mInvi.icon=SearchIconAmenities(amen_id);
        }
        mInvi.Type=CommUtils.getParami(message,"TYPE");
        mInvi.Date=CommUtils.getParami(message,"DATE");
        mInvi.E_Date=CommUtils.getParami(message,"E_DATE");
        mInvi.E_Time=CommUtils.getParami(message,"E_TIME");
        mInvi.DUR=CommUtils.getParami(message,"DUR");
        mInvi.Time=CommUtils.getParami(message,"TIME");
        mInvi.RemoveItem=0;
        mInvi.Link=Uri.decode(CommUtils.getParam(message,"LINK"));
        mInvi.Members=CommUtils.getParami(message,"MEMBERS");
        mInvi.Asigned_id=CommUtils.getParami(message,"ASIGNED_ID");
        mInvi.Name_asigned=Uri.decode(CommUtils.getParam(message,"ASIGNED_NAME"));
        mInvi.Actived=CommUtils.getParami(message,"ACTIVED");
        if(mInvi.Members==0)
            mInvi.Type+=3;
        mInvi.MaskDays=CommUtils.getParami(message,"MASK_DAYS");
    }

    /**
     * Builds and returns a new record with the given ID, parsed by the same rules as UpdateInvite.
     */
    MyInvites AddInvite(String message,int id,MyInvites mInvi,int amen_id) {
        mInvi=new MyInvites();
        mInvi.ID=id;
        mInvi.Item_id=amen_id;
        mInvi.Name=Uri.decode(CommUtils.getParam(message,"NAME"));
        if(amen_id>0) {
            mInvi.Name=Uri.decode(SearchNameAmenites(amen_id,""));
            mInvi.icon=SearchIconAmenities(amen_id);
        }
        mInvi.Type=CommUtils.getParami(message,"TYPE");
        mInvi.Date=CommUtils.getParami(message,"DATE");
        mInvi.E_Date=CommUtils.getParami(message,"E_DATE");
        mInvi.E_Time=CommUtils.getParami(message,"E_TIME");
        mInvi.DUR=CommUtils.getParami(message,"DUR");
        mInvi.Time=CommUtils.getParami(message,"TIME");
        mInvi.RemoveItem=0;
        mInvi.Link=Uri.decode(CommUtils.getParam(message,"LINK"));
        mInvi.Members=CommUtils.getParami(message,"MEMBERS");
        mInvi.Asigned_id=CommUtils.getParami(message,"ASIGNED_ID");
        mInvi.Name_asigned=Uri.decode(CommUtils.getParam(message,"ASIGNED_NAME"));
        mInvi.Actived=CommUtils.getParami(message,"ACTIVED");
        if(mInvi.Members==0)
            mInvi.Type+=3;
        mInvi.MaskDays=CommUtils.getParami(message,"MASK_DAYS");
        return mInvi;
    }



    /**
     * Accept-list entries carry only a name, so an update reads NAME and clears the removal mark.
     */
    void UpdInviAccept(String message,MyInvites mInvi) {
        mInvi.Name=Uri.decode(CommUtils.getParam(message,"NAME"));
        mInvi.RemoveItem=0;
    }

    /**
     * Creates an accept-list entry that holds just id and the decoded NAME.
     */
    MyInvites AddInviAccept(String message,int id,MyInvites mInvi) {
        mInvi=new MyInvites();
        mInvi.ID=id;
        mInvi.Name=Uri.decode(CommUtils.getParam(message,"NAME"));
        mInvi.RemoveItem=0;
        return mInvi;
    }

    /**
     * Returns 1 when amen is the id of a top-level amenity and 0 otherwise; sub-amenities are not
     * searched.
     */
    int  ReturnAmenitie(int amen) {
        List<DataBase_Building.Amenities> list=new ArrayList<>();
        list=_main._bld._db.Amenities_getList();
        for(int i=0;i<list.size();i++)
            if(list.get(i).IdAmenities==amen)
                return 1;

        return 0;
    }

    /**
     * Looks up id among the top-level amenities first, then among each amenity's sub-amenities. A
     * sub-amenity match returns its own name only when Type is SubAmen, otherwise the parent
     * amenity's name; no match gives an empty string.
     */
    String SearchNameAmenites(int id,String Type) {
        List<DataBase_Building.Amenities> list=new ArrayList<DataBase_Building.Amenities>();
        list=_main._bld._db.Amenities_getList();
        for(int i=0;i<list.size();i++)
            if(list.get(i).IdAmenities==id)
                return list.get(i).Name;

        List<DataBase_Building.Amenities> listSub=new ArrayList<DataBase_Building.Amenities>();
        for(int i=0;i<list.size();i++) {
            listSub=_main._bld._db.SubAmenities_getList(list.get(i).IdAmenities);
            for(int u=0;u<listSub.size();u++) {
                int h=listSub.get(u).IdSubAmenities;
                if(listSub.get(u).IdSubAmenities==id)
                    if(Type.equals("SubAmen"))
                        return listSub.get(u).Name;
                    else
                        return list.get(i).Name;
            }
        }
        return "";
    }

    /**
     * Unlike SearchNameAmenites, this checks each amenity's sub-amenities before the amenity
     * itself and returns the sub-amenity name on a sub match; it returns an empty string when
     * nothing matches.
     */
    String SearchAmenitiesorSub(int id) {
        List<DataBase_Building.Amenities> list=new ArrayList<DataBase_Building.Amenities>();
        list=_main._bld._db.Amenities_getList();
        List<DataBase_Building.Amenities> listSub=new ArrayList<DataBase_Building.Amenities>();
        for(int i=0;i<list.size();i++) {
            listSub=_main._bld._db.SubAmenities_getList(list.get(i).IdAmenities);
            for(int u=0;u<listSub.size();u++) {
                int h=listSub.get(u).IdSubAmenities;
                if(listSub.get(u).IdSubAmenities==id)
                    return listSub.get(u).Name;
                }
            if(list.get(i).IdAmenities==id)
                return list.get(i).Name;
        }
        return "";
    }

    /**
     * Same search order as SearchNameAmenites, but returns the icon of the amenity or of the
     * matching sub-amenity itself, and 0 when nothing matches.
     */
    int SearchIconAmenities(int id) {
        List<DataBase_Building.Amenities> list=new ArrayList<DataBase_Building.Amenities>();
        list=_main._bld._db.Amenities_getList();
        for(int i=0;i<list.size();i++)
            if(list.get(i).IdAmenities==id)
                return list.get(i).icon;

        List<DataBase_Building.Amenities> listSub=new ArrayList<DataBase_Building.Amenities>();
        for(int i=0;i<list.size();i++) {
            listSub=_main._bld._db.SubAmenities_getList(list.get(i).IdAmenities);
            for(int u=0;u<listSub.size();u++) {
                if(listSub.get(u).IdSubAmenities==id)
                    return listSub.get(u).icon;
            }
        }
        return 0;
    }


    /**
     * Removes entries whose ID equals id from the list in place.
     */
    void SearchInvitadoRemove(int id,List<MyInvites> list) {
        for(int i=0;i<list.size();i++) {
            if(list.get(i).ID==id)
                list.remove(i);
        }
    }

    /**
     * Same effect as SearchInvitadoRemove.
     */
    void SearchEvent(int id,List<MyInvites> list) {
        for(int i=0;i<list.size();i++) {
            if(list.get(i).ID==id)
                list.remove(i);
        }
    }

    /**
     * True when the screen size bucket is large or bigger, comparing the masked screenLayout value
     * with SCREENLAYOUT_SIZE_LARGE.
     */
    public static boolean esTablet(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
