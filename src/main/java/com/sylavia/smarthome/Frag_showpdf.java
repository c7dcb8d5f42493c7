/*
 * Opens a local PDF file whose path arrives in the fragment arguments and shows one page at a time
 * as a bitmap in an ImageView. Horizontal swipes on the image move between pages, and the page
 * number is shown in the title. A menu item hands the link and title from the arguments to
 * _main._bld to start a download. Its visibility follows _main._mainact.CurrentStatusComm and is
 * rechecked on every UI_100ms tick while the fragment is registered with the timer. The renderer
 * is closed when the view is destroyed.
 */
package com.sylavia.smarthome;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;

public class Frag_showpdf extends Fragment implements Timer_delegate {

    PdfRenderer renderer;
    ImageView img_pdfpage;
    /**
     * display_page is zero-based; the title shows index + 1, so index 0 of a 5-page file reads
     * "1/5".
     */
    int total_pages = 0, display_page = 0;
    String Direc = "",Link="",NameFilepdf="";
    Main _main;
    MenuItem MenuAdd;


    private final int GALLERY_REQUEST = 0;
    Uri imageUri;

    public Frag_showpdf() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);                //Se inicia el setHasOptionsMenu
        _main = ((MainActivity) getActivity())._main;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        MenuAdd = menu.findItem(R.id.menuadd_b);
        Changebuttonvisibility();
        MenuAdd.setIcon(R.drawable.ic_descarga);
        MenuAdd.getIcon().setTint(_main._skin.getColor(R.color.ColorIconDowload));

        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Runs both when the menu is built and on every 100 ms tick. The null check covers ticks that
     * arrive before the menu exists. Status 1 shows the item, status 3 hides it, and any other
     * value leaves it as it was.
     */
    void Changebuttonvisibility() {
        if (MenuAdd == null)//si es null ir con los iconos que estaban anteriormente y no hacer nada
            return;

        try {
            if (_main._mainact.CurrentStatusComm == 1)
                MenuAdd.setVisible(true);
            else if (_main._mainact.CurrentStatusComm == 3)
                MenuAdd.setVisible(false);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//Botón get item selected

        if (item.getItemId() == R.id.menuadd_b)
            _main._bld.StartNewDownload(Link,NameFilepdf);

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        img_pdfpage = (ImageView) getView().findViewById(R.id.img_PDF);
        Bundle bundle = this.getArguments();
        // The arguments must contain a Bundle. Direc is the file path passed to ReadPdf, while
        // Link and title feed the download item.
        Direc = bundle.getString("Direc");
        Link = bundle.getString("Link");
        NameFilepdf = bundle.getString("title");
        ReadPdf(Direc);
        SetTouchListener(img_pdfpage);
    }
    void SiguientePag() {
        // Keeps the index within range: with 5 pages, forward movement stops at index 4.
        if(display_page < total_pages - 1) {
            display_page++;
            _display(display_page);
        }

    }
    void PaginaAnterior() {
        if(display_page > 0) {
            display_page--;
            _display(display_page);
        }


    }

    /**
     * Despite their names, these hold horizontal X positions taken from the touch events.
     */
    float StartY = 0;
    float EndY = 0;
    //Un deslizamiento hacia la derecha muestra la página anterior, cualquier otro toque la siguiente
    void SetTouchListener( final ImageView imgview) {

        imgview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();



                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        StartY = event.getX();

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        EndY = event.getX();

                        // A difference below -100 means the finger moved more than 100 pixels to
                        // the right. For example, down at 50 and up at 200 gives -150, which shows
                        // the previous page. Down at 200 and up at 150 gives 50, which advances,
                        // and a plain tap (difference 0) advances too.
                        if(StartY - EndY < -100)
                        {

                            PaginaAnterior();

                        }
                        else
                        {

                            SiguientePag();

                        }
                        break;
                    }

                }
                // Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this listener.
                return true;
            }
        });
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_showpdf, container, false);
        return v ;
    }

    /**
     * Wraps the path in a file Uri, opens a read-only descriptor through the content resolver,
     * counts the pages and shows the current one. If anything throws, renderer stays null, so
     * _display does nothing.
     */
    void ReadPdf(String file){

        try {

            File  myFile = new File(file);
            Uri uri = Uri.fromFile(myFile);
            Uri.parse(file).getAuthority();

            ParcelFileDescriptor fd = _main._mainact.getContentResolver().openFileDescriptor(uri, "r");
            renderer = new PdfRenderer(fd);

            total_pages = renderer.getPageCount();

            _display(display_page);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void _display(int index){

        if(renderer != null ){
            // PdfRenderer allows only one open page at a time, so the page must be closed before
            // the next openPage call. The bitmap uses the page's own width and height.
            PdfRenderer.Page page = renderer.openPage(index);
            Bitmap bmp = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            img_pdfpage.setImageBitmap(bmp);
            page.close();
            _main.setTitle(getString(R.string.Expensas) + " - " + getString(R.string.Pagina) + " " +
                 (index + 1) + "/" + total_pages);
        }
    }
    @Override public void onResume() {
        super.onResume();
        // Registration here pairs with the removal in onStop, so UI_100ms runs only between these
        // two calls.
        _main.Timer_Add(this);

       }

    @Override public void onStop() {
        super.onStop();
        _main.Timer_Remove(this);

      }

    @Override public void onDestroyView() {
        // Closing the renderer also closes the file descriptor it was given.
        if (renderer != null) {
            // Setting the field to null makes any later _display call a no-op instead of using a
            // closed renderer.
            renderer.close();
            renderer = null;
        }
        super.onDestroyView();
    }

    @Override public void UI_100ms() {
        Changebuttonvisibility();

    }

    @Override public void OnTick(){

    }

    @Override public void OnTick_1s(){

    }

}
