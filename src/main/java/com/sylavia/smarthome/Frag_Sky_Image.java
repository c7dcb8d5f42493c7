/*
 * Picks an image from the device's content providers and sends it to sky device ID as raw RGB
 * pixels. pickImage starts the picker, and onActivityResult decodes the chosen stream into a
 * bitmap. Image_Selected shows the bitmap, then scales it to the room's Modulux size or a 96x40
 * default. ConvertBmp flattens it to bytes, and Sky_SendImg sends them with a text header through
 * _comm.SendFile.
 */
package com.sylavia.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.io.InputStream;

public class Frag_Sky_Image extends Fragment {

    // Variables
    int ID;
    Main _main;
    /**
     * Request code that links onActivityResult to the picker started in pickImage; results with
     * other codes are ignored here.
     */
    int PICK_IMAGE_FOR_SKY = 12345;

    ImageView skyscene_iv;

    // 'onCreate' FLOW--------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MainActivity mainact;
        Bundle args;

        mainact =(MainActivity) getActivity();
        _main = mainact._main;

        // Variables
        args = getArguments();
        ID = args.getInt("ID");

        return inflater.inflate(R.layout.layout_skyimage, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button button_image;
        ConstraintLayout layout;

        // Layout
        layout = (ConstraintLayout) getView().findViewById(R.id.skyimage_layout);
        Drawable drawable = _main._skin.Background(_main._mainact);
        layout.setBackground(drawable);

        skyscene_iv = (ImageView)   getView().findViewById(R.id.skyimage_iv);
        // Resource id 0 leaves the view empty until an image is chosen.
        skyscene_iv.setImageResource(0);
        button_image = (Button)     getView().findViewById(R.id.skyimage_b);

        button_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { pickImage(); }
        });
    }
    public void onResume() { super.onResume(); }
    public void onStop() { super.onStop(); }

    // 'IMAGE' ----------------------------------------------------------------------------------
    public void pickImage() {

        Intent intent;

        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The result comes back to onActivityResult of this fragment with PICK_IMAGE_FOR_SKY.
        startActivityForResult(intent, PICK_IMAGE_FOR_SKY);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Bitmap bitmap;

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PICK_IMAGE_FOR_SKY) {

            // A cancelled pick or a missing intent ends quietly, with no error message.
            if (resultCode != Activity.RESULT_OK) return;
            if (intent == null) return;

            // Any exception from opening, decoding, scaling or sending ends here with a short
            // message to the user.
            try {
                InputStream stream = getActivity().getContentResolver().openInputStream(intent.getData());
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                Image_Selected(bitmap);
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }
    void Image_Selected(Bitmap bitmap) {

        // Default 96 wide by 40 high, kept unless the room has Modulux equal to 1 and both sizes
        // positive; a room with ModuluxSizeX 0 still gets 96x40.
        int img_Y = 40;
        int img_X = 96;
        RoomClass rc;

        skyscene_iv.setImageBitmap(bitmap);

        rc = _main._db.Room_getRoom(ID);
        if (rc.Modulux == 1)
            if (rc.ModuluxSizeX > 0 && rc.ModuluxSizeY > 0){
                img_X = rc.ModuluxSizeX;
                img_Y = rc.ModuluxSizeY;
            }

        // The preview keeps the full picture; only the scaled copy is sent, with filtering off.
        bitmap = Bitmap.createScaledBitmap(bitmap, img_X, img_Y, false);
        Sky_SendImg(bitmap);
    }

    // 'SEND IMAGE' -----------------------------------------------------------------------------
    byte[] ConvertBmp(Bitmap bitmap){

        int pos = 0;
        int width;
        int height;

        width  = bitmap.getWidth();
        height = bitmap.getHeight();
        byte[] data = new byte[width * height * 3];
        for (int y = 0; y < height; y++){
            for (int x = 0; x < width; x++){

                int pixel;

                pixel = bitmap.getPixel(x, y);
                data[pos++] =  (byte)((pixel >> 16) & 0xFF);
                data[pos++] =  (byte)((pixel >> 8) & 0xFF);
                data[pos++] =  (byte)(pixel & 0xFF);
            }
        }
        return data;
    }
    void Sky_SendImg(Bitmap img){

        String Header;
        byte[] Body;

        Body = ConvertBmp(img);

        // Space-separated key=value header carrying the device ID and _db._UID, with MORPH always
        // 0 here.
        Header = "APP_TECHO_IMG_FILE ID=" + String.valueOf(ID);
        Header += " UID=" + String.valueOf(_main._db._UID);
        Header += " MORPH=" + String.valueOf(0);

        _main._comm.SendFile(Header, Body);
    }

}
