package com.sylavia.smarthome;

/**
 * One row of an output list. AuxName is appended to the name when shown; "  -  " means none.
 */
class OutputCell {
    int ID = 0;
    String Name = "";
    String AuxName = "";
    int RoomID = 0;
    int Type = 0;
    int Value = 0;
    int Icon = 0;
    int BackgroundColor = 0;
    int Mode = 0;
    String str_id = "";

    /**
     * Icons of the video sources by icon code, as the video macros list them (DevDataSources);
     * the TV guide channels use the same codes. Code 0 and unknown codes show tv_off.
     */
    static final int[] VideoIcons = {
            R.drawable.tv_off, R.drawable.directv, R.drawable.ic_sinto, R.drawable.ic_roku,
            R.drawable.ic_netflix, R.drawable.ic_prime, R.drawable.ic_disney, R.drawable.apple_tv,
            R.drawable.ic_youtube, R.drawable.cablevision, R.drawable.ic_america, R.drawable.ic_elnueve,
            R.drawable.ic_canal13, R.drawable.ic_espn, R.drawable.ic_foxsports, R.drawable.ic_telefe,
            R.drawable.ic_tn, R.drawable.ic_tntsports, R.drawable.ic_tvp, R.drawable.ic_tycsports1,
            R.drawable.ic_tnt, R.drawable.ic_hbo, R.drawable.ic_multimedia, R.drawable.ic_playstation1,
            R.drawable.chrome, R.drawable.ic_xbox1, R.drawable.remote_tv, R.drawable.spotify,
            R.drawable.ic_start_plus, R.drawable.ic_paramount1};

    /**
     * Drawable for an output type (DataBase TYPE_*) and its value. For on/off types a value of 0
     * is off and any other value on. Some types read the value differently: 124 takes the room
     * type, 119 the channel icon code, 108/117/118 the audio input icon code, 134 the shade
     * level 0..100, 127 the armed state and 200 the AC mode.
     */
    static int OutputIcon(int type, int value) {
        boolean on = value != 0;
        switch (type) {
            case DataBase.TYPE_LUZ_DIM:
            case DataBase.TYPE_LUZ_NODIM:
                return on ? R.drawable.light_on : R.drawable.light_off;
            case DataBase.TYPE_LUX_RGB:
                return on ? R.drawable.lightrgb_on : R.drawable.lightrgb_off;
            case DataBase.TYPE_TOMA:
                return on ? R.drawable.socket_on : R.drawable.socket_off;
            case DataBase.TYPE_CORTINA:
                // One picture per 10 %: 0..9 gives shader0, 100 gives shader10.
                int level = Math.max(0, Math.min(100, value)) / 10;
                int[] shaders = {R.drawable.shader0, R.drawable.shader1, R.drawable.shader2, R.drawable.shader3,
                        R.drawable.shader4, R.drawable.shader5, R.drawable.shader6, R.drawable.shader7,
                        R.drawable.shader8, R.drawable.shader9, R.drawable.shader10};
                return shaders[level];
            case DataBase.TYPE_FAN:
            case DataBase.TYPE_FAN_DIM:
                return on ? R.drawable.fan : R.drawable.fan_off;
            case DataBase.TYPE_RIEGO:
                return on ? R.drawable.water_on : R.drawable.water_off;
            case DataBase.TYPE_PORTON:
                // Value 0 is the unlocked state (ExtrasList forces it without a sensor).
                return on ? R.drawable.gate_close : R.drawable.gate_open;
            case DataBase.TYPE_DOOR:
                return R.drawable.door2;
            case DataBase.TYPE_FINGER:
                return R.drawable.finger;
            case DataBase.TYPE_SILLON:
                return on ? R.drawable.chair_on : R.drawable.chair_off;
            case DataBase.TYPE_BUZZER:
            case DataBase.TYPE_SIRENA:
            case DataBase.TYPE_SIREN_TRIGER:
                return on ? R.drawable.alarm_on : R.drawable.alarm_off;
            case DataBase.TYPE_ZONE_ALARM:
                if (value == AlarmDataSources.ALARM_SET) return R.drawable.alarm_warn;
                return on ? R.drawable.alarm_on : R.drawable.alarm_off;
            case DataBase.TYPE_STARS:
            case DataBase.TYPE_ROOF:
                return on ? R.drawable.star : R.drawable.star_off;
            case DataBase.TYPE_POWERMETER:
                return R.drawable.energy;
            case DataBase.TYPE_POOL:
            case DataBase.TYPE_POOL_MACRO:
            case DataBase.TYPE_FILTRO_POOL:
                return R.drawable.ic_pool;
            case DataBase.TYPE_CONFORT:
            case DataBase.TYPE_CONFORT_HOT:
                return R.drawable.ic_hot2;
            case DataBase.TYPE_CONFORT_COLD:
                return R.drawable.ic_cold2;
            case DataBase.TYPE_CAMERAS:
                return R.drawable.ic_camera2;
            case DataBase.TYPE_PAGER:
                return on ? R.drawable.page : R.drawable.page_mute;
            case DataBase.TYPE_USER:
                return R.drawable.users;
            case DataBase.TYPE_SCENE:
                return R.drawable.scene;
            case DataBase.TYPE_ROOM:
                return RoomsDataSource.RoomIcon(value);
            case DataBase.TYPE_PLAYLIST:
                return on ? R.drawable.playlist_blue : R.drawable.playlist;
            case DataBase.TYPE_ZONE_AUDIO:
                return on ? R.drawable.speaker_on : R.drawable.speaker_mute;
            case DataBase.TYPE_RADIO:
            case DataBase.TYPE_SPOTIFY:
            case DataBase.TYPE_AUDIO_CAP:
                // Audio input icon codes, as InputCellAdapter draws them; -5 is a radio input.
                if (value == 1) return R.drawable.apple_tv;
                if (value == 2) return R.drawable.chrome;
                if (value == 3) return R.drawable.tv_off;
                if (value == 5 || value == -5) return R.drawable.ic_radio3;
                if (value == 6) return R.drawable.spotify;
                if (type == DataBase.TYPE_RADIO) return R.drawable.ic_radio3;
                if (type == DataBase.TYPE_SPOTIFY) return R.drawable.spotify;
                return R.drawable.chrome;
            case DataBase.TYPE_TV_CHANNEL:
                if (value < 0 || value >= VideoIcons.length) return R.drawable.tv_off;
                return VideoIcons[value];
            case DataBase.TYPE_TV:
            case DataBase.TYPE_MACRO_VIDEO:
                return on ? R.drawable.tv_on : R.drawable.tv_off;
            case DataBase.TYPE_AC:
                // AC modes as AC_View draws them: 0 off, 1 cold, 2 heat, 3 dry, 4 fan.
                if (value == 0) return R.drawable.ic_ac_off;
                if (value == 1) return R.drawable.ac_cold_on;
                if (value == 2) return R.drawable.ac_heat_on;
                if (value == 3) return R.drawable.ac_dry_on;
                if (value == 4) return R.drawable.ac_fan_auto;
                return R.drawable.ic_ac_on;
            default:
                return on ? R.drawable.others : R.drawable.others_off;
        }
    }
}
