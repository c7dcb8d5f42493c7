/*
 * Stores one camera's connection settings and builds its RTSP stream URL. get_rtsp picks a builder
 * by Model. The fixed builders add user:pass@ only when both User and Pass are non-empty. They use
 * Ip with a default :554 when wan_lan is positive and Ip has no port, and otherwise use dns with
 * Port appended when it is non-zero; each then adds a path built from Channel.
 */
package com.sylavia.smarthome;

class CameraClass {
    int ID = 0;
    String Name = "";
    String User = "";
    String Pass = "";
    String Ip = "";
    String CustomLink = "";
    int Port = 0;
    int Model = 0;
    int Channel = 0;
    int UpdateRate = 0;

    /**
     * Field-by-field copy, so the copy's settings can be edited without changing this object.
     */
    CameraClass clon() {
        CameraClass _new = new CameraClass();
        _new.ID = ID;
        _new.Name = Name;
        _new.User = User;
        _new.Pass = Pass;
        _new.Ip = Ip;
        _new.CustomLink = CustomLink;
        _new.Port = Port;
        _new.Model = Model;
        _new.Channel = Channel;
        _new.UpdateRate = UpdateRate;
        return _new;
    }

    /**
     * Models 0 to 4 each map to one builder below; any other Model returns an empty string.
     */
    String get_rtsp(int wan_lan, String dns) {
        String link = "";
        if (Model == 0) link = rtsp_hikvision(wan_lan, dns);
        if (Model == 1) link = rtsp_dalhua(wan_lan, dns);
        if (Model == 2) link = rtsp_hikvisionNVR(wan_lan, dns);
        if (Model == 3) link = rtsp_ubiquity(wan_lan, dns);
        if (Model == 4) link = rtsp_custom_link(wan_lan, dns, CustomLink);
        return link;
    }

    String rtsp_hikvision(int wan_lan, String dns) {
        String _link = "";
        boolean _auth = (!User.equals("") & !Pass.equals(""));
        _link = "rtsp://";
        if (_auth)
            _link = "rtsp://" + User + ":" + Pass + "@";
        if (wan_lan > 0) {
            _link += Ip;
            if (!Ip.contains(":")) _link += ":554";
        } else {
            _link += dns;
            if (Port != 0) _link += ":" + Port;
        }
        _link += "/h264/ch" + (Channel + 1) + "/sub/av_stream";
        return _link;
    }

    String rtsp_hikvisionNVR(int wan_lan, String dns) {
        String _link = "";
        boolean _auth = (!User.equals("") & !Pass.equals(""));
        _link = "rtsp://";
        if (_auth)
            _link = "rtsp://" + User + ":" + Pass + "@";

        if (wan_lan > 0) {
            _link += Ip;
            if (!Ip.contains(":")) _link += ":554";
        } else {
            _link += dns;
            if (Port != 0) _link += ":" + Port;
        }

        // Channel+1 followed by 02, so Channel 0 gives 102 and Channel 9 gives 1002.
        _link += "/Streaming/Channels/" + (Channel + 1) + "02";
        return _link;
    }

    String rtsp_dalhua(int wan_lan, String dns) {
        String _link = "";
        boolean _auth = (!User.equals("") & !Pass.equals(""));
        _link = "rtsp://";
        if (_auth)
            _link = "rtsp://" + User + ":" + Pass + "@";
        if (wan_lan > 0) {
            _link += Ip;
            if (!Ip.contains(":")) _link += ":554";
        } else {
            _link += dns;
            if (Port != 0) _link += ":" + Port;
        }
        // The query uses a 1-based channel and requests subtype=1.
        _link += "/cam/realmonitor?channel=" + (Channel + 1) + "&subtype=1";
        return _link;
    }

    String rtsp_ubiquity(int wan_lan, String dns) {
        String _link = "";
        boolean _auth = (!User.equals("") & !Pass.equals(""));
        _link = "rtsp://";
        if (_auth)
            _link = "rtsp://" + User + ":" + Pass + "@";
        if (wan_lan > 0) {
            _link += Ip;
            if (!Ip.contains(":")) _link += ":554";
        } else {
            _link += dns;
            if (Port != 0) _link += ":" + Port;
        }
        // Unlike the other builders, Channel is used as stored, so Channel 0 gives /s0.
        _link += "/s" + Channel;
        return _link;
    }

    String rtsp_custom_link(int wan_lan, String dns, String link_cam) {
        String _link = "";
        boolean _auth = false;
        if (link_cam.startsWith("rtsp://"))
        {
            _link = link_cam
                    .replace("%user", User)
                    .replace("%pass", Pass);

            if (wan_lan > 0)
            {
                _link = _link.replace("%ip", Ip);
                if (!Ip.contains(":")) _link = _link.replace("%port", "554");
                else _link = _link.replace(":%port", "");
            }
            else
            {
                _link = _link.replace("%ip", dns);
                if (Port != 0) _link = _link.replace("%port", Integer.toString(Port));
                else _link = _link.replace(":%port", "");
            }

            _link = _link.replace("%camera", Integer.toString(Channel+1));
        }
        else
        {
            _auth = (!User.equals("") & !Pass.equals(""));
            _link = "rtsp://";
            if (_auth)
                _link = "rtsp://" + User + ":" + Pass + "@";

            if (wan_lan > 0) {
                // In this branch :554 is appended after Ip when Ip carries no ":port".
                _link += Ip;
                if (!Ip.contains(":")) _link += ":554";
            } else {
                _link += dns;
                if (Port != 0) _link += ":" + Port;
            }
            _link += link_cam.replace("%camera", Integer.toString(Channel+1));
        }
        return _link;
    }
}
