/*
 * Holds the paging zone list and streams microphone audio to the bridge. The constructor loads the
 * speaker list from the database and sorts it; the fragment then edits it and calls SendZones.
 * Each mic buffer is turned into bytes and sent as AS_PAGE_DATA, tagged with the database UID. As
 * a timer delegate it requests audio status every second and reloads the list when the connection
 * flags new status data.
 */
package com.sylavia.smarthome;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Frag_Page_background implements MicRecorder_delegate, Timer_delegate {
    Main _main;
    MicRecorder _mic;
    List<SpkClass> _List = new ArrayList<SpkClass>();
    int NeedUpdate = 0, SendingAudio = 0;
    int REQUEST_MICROPHONE = 1235;

    public Frag_Page_background(Main root) {
        _main = root;
        _List = _main._db.Speaker_getList(1);
        Collections.sort(_List);
    }

    void Update() {
        NeedUpdate = 1;
    }

    void SendAudio2Bridge(byte[] PCM) {
        // The zone table goes out before the first chunk. SendingAudio is then set to 1, so later
        // chunks skip it.
        if(SendingAudio == 0) SendZones();
        SendingAudio = 1;
        String data = "AS_PAGE_DATA UID=" + String.valueOf(_main._db._UID);
        _main._comm.SendApp(data, PCM);
    }

    void StartPage() {
        // Without the permission this only asks for it and returns, so the button must be pressed
        // again after the permission is granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && _main._mainact.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            _main._mainact.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE);
            return;
        }
        _mic = new MicRecorder(this);
    }

    void StopPage() {
        if(_mic == null) return;
        _mic.close();
    }

    void SendZones() {
        // Uses 7 bytes per zone: a big-endian 4-byte ID, a 1-byte PageSet and a big-endian 2-byte
        // volume. Row 0 is skipped when there are more rows. For example, 3 rows give 14 bytes,
        // covering rows 1 and 2.
        byte r[] = new byte[(_List.size()>1?_List.size()-1:_List.size())*7];
        int r_pos = 0;
        for(int a=_List.size()==1?0:1;a<_List.size();a++) {
            int id = _List.get(a).ID;
            r[r_pos++] = (byte)((id >> 24) & 0xFF);
            r[r_pos++] = (byte)((id >> 16) & 0xFF);
            r[r_pos++] = (byte)((id >> 8) & 0xFF);
            r[r_pos++] = (byte)((id) & 0xFF);
            r[r_pos++] = (byte)_List.get(a).PageSet;
            int vol = _List.get(a).PageVol;
            r[r_pos++] = (byte)((vol >> 8) & 0xFF);
            r[r_pos++] = (byte)((vol) & 0xFF);
        }
        _main._comm.Audio_SetPageZones(r);
    }

    @Override
    public void UI_100ms() {
    }

    @Override
    public void OnTick() {
        if (_main._comm.StatusFile_received > 0) {
            _main._comm.StatusFile_received = 0;
            _main._db.SpeakerList_Update(_List);
            Update();
        }
    }

    @Override
    public void OnTick_1s() {
        _main._comm.Audio_Status();
    }

    /*
     * Data from Mic
     */
    @Override
    public void MicRecorder_data(short[] audio) {
        // Each 16-bit sample becomes two bytes, high byte first; for example, 0x1234 becomes 0x12
        // then 0x34.
        byte[] outArr = new byte[audio.length*2];
        for(int a=0;a<audio.length;a++) {
            short value = audio[a];
            outArr[(a*2)+0] = (byte)((value >> 8) & 0xFF);
            outArr[(a*2)+1] = (byte)((value) & 0xFF);
        }
        SendAudio2Bridge(outArr);
    }


}
