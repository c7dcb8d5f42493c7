/*
 * Holds one spoken command while it is normalised, matched against keywords and devices, and
 * scored. The constructor uppercases the phrase, maps accented vowels and strips filler words.
 * MatchItems then forks one copy per item returned by SpeechItem.MatchingNames, and each copy
 * carries its consumed items and the leftover text. Parseitems turns the collected items into Cmd,
 * Level, Section, Color, ACMode and device or room references. Evaluate reads the fields
 * Parseitems fills and returns a confidence score, so callers can pick among candidates. getList
 * supplies the keyword vocabulary, which uses negative types.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.List;

class PendingSpeech
{
    VoiceLanguage _voicelang;

    /**
     * Command code from the vocabulary: 0 for off, 1 for on, 3 for ask; -1 means no command was
     * heard.
     */
    int Cmd = -1;
    /**
     * Level from 1 to 100, or 25, 50, 75 or 15 from word forms; for an AC device a missing level
     * becomes 24; -1 means unset.
     */
    int Level = -1;
    /**
     * Section code from getList, for example 7 for irrigation or 11 set by a scene; -1 means none.
     */
    int Section = -1;
    int Color = 0;
    /**
     * Mode 1 comes from the cold words and is also the AC default; mode 2 comes from the hot
     * words; -1 means unset.
     */
    int ACMode = -1;
    int ID = 0;
    /**
     * Text not yet consumed by matching, already uppercased and normalised; an empty remainder
     * adds 3 in Evaluate.
     */
    String text = "";
    /**
     * Device item with a positive type other than room or TV channel; a later device replaces it
     * and costs 3 trust.
     */
    SpeechItem item1;
    SpeechItem itemRoom;
    /**
     * Set to 1 when a room keyword (secHab) was heard, so Evaluate rewards or penalises having an
     * actual room item.
     */
    int HabDetected = 0;
    /**
     * TV channel item; Evaluate compares its RoomID with the device's guide.
     */
    SpeechItem item2 = null;
    /**
     * Confidence score: Parseitems resets it and may lower it, and Evaluate adds to it or
     * overrides it.
     */
    int Trust = 0;

    /**
     * Items consumed so far; Parseitems folds them into the fields above and then clears this
     * list.
     */
    List<SpeechItem> items = new ArrayList<>();

    /**
     * Cuts the first L characters and trims, so L must be from 0 to the text length; check a -1
     * from StartWithSet before passing it.
     */
    void trim(int L)
    {
        text = text.substring(L).trim();
    }

    void toUpper()
    {
        text = text.toUpperCase();
    }

    public PendingSpeech(String mtext, VoiceLanguage vl)
    {
        // Uppercasing must come first because ReplaceAcentos only maps uppercase accented vowels.
        text = ReplaceAcentos(mtext.toUpperCase());
        text = RemoveSpare(text, vl);
        _voicelang = vl;
    }

    /**
     * Copies the parse state into a new instance that shares the same SpeechItem references. The
     * text passes through the constructor again, so accent mapping and filler removal run a second
     * time. ACMode, item2 and Trust keep their defaults.
     */
    PendingSpeech clon()
    {
        PendingSpeech P = new PendingSpeech(text, _voicelang);
        P.Cmd = Cmd;
        P.Level = Level;
        P.Section = Section;
        P.Color = Color;
        P.ID = ID;
        P.item1 = item1;
        P.itemRoom = itemRoom;
        // The copy gets its own list holding the same items, so adding to it leaves this
        // instance's list unchanged.
        P.items.addAll(items);
        P.HabDetected = HabDetected;
        return P;
    }

    /**
     * Compares the codes, text, item1 and itemRoom, where a null item equals only null; items,
     * item2 and Trust are not compared.
     */
    public boolean Equal(PendingSpeech P)
    {
        if (P == null) return false;
        if (Cmd != P.Cmd) return false;
        if (Level != P.Level) return false;
        if (Section != P.Section) return false;
        if (Color != P.Color) return false;
        if (ACMode != P.ACMode) return false;
        if (ID != P.ID) return false;
        if (HabDetected != P.HabDetected) return false;
        if (!text.equals(P.text)) return false;
        if (item1 != null)
        {
            if (!item1.Equal(P.item1)) return false;
        }
        else
        {
            if (P.item1 != null) return false;
        }
        if (itemRoom != null)
        {
            if (!itemRoom.Equal(P.itemRoom)) return false;
        }
        else
        {
            if (P.itemRoom != null) return false;
        }
        return true;
    }

    /**
     * Removes s only when text begins with its uppercase form, cutting s.length() characters and
     * trimming.
     */
    void RemoveBegin(String s)
    {
        if (text.startsWith(s.toUpperCase()))
            text = text.substring(s.length()).trim();
    }


    /**
     * Works on whole words split at single spaces. A leading sparseBegin word is dropped, every
     * sparseMid word is dropped, and then a new first word that is a sparseBegin word goes too.
     * Example: for "M A C", with M a mid word and A a begin word, M is dropped, then A, leaving
     * "C".
     */
    static public String RemoveSpare(String text, VoiceLanguage _vl)
    {
        String[] v_start = VoiceLanguage.sparseBegin;
        String[] v_mid = VoiceLanguage.sparseMid;
        int i;
        String[] v = text.split(" ");
        List<String> k = new ArrayList<>();
        i = 0;
        if (FindWord(v[0], v_start) >= 0) i++;
        for (int j = i; j < v.length; j++)
        {
            if (FindWord(v[j], v_mid) < 0)
                k.add(v[j]);
        }
        if (k.size() > 0)
        {
            if (FindWord(k.get(0), v_start) >= 0)
                k.remove(0);
        }
        // Rebuilds the text with one space between words; trim drops the trailing space, and input
        // made only of filler words becomes an empty string.
        text = "";
        for (i = 0; i < k.size(); i++) text += k.get(i) + " ";
        return text.trim();
    }

    /**
     * Only uppercase acute vowels are mapped, and every period is deleted, so "SR. X" becomes "SR
     * X".
     */
    static public String ReplaceAcentos(String text)
    {
        text = text.replace("\u00c1", "A");
        text = text.replace("\u00c9", "E");
        text = text.replace("\u00cd", "I");
        text = text.replace("\u00d3", "O");
        text = text.replace("\u00da", "U");
        text = text.replace(".", "");
        return text;
    }


    /**
     * Returns one candidate per matched item: a clone with the item appended and as many leading
     * characters removed as the item's name has. For text "LAMP KITCHEN" and the name "LAMP", the
     * copy keeps "KITCHEN". isValid can empty a copy's items and text, but the copy is still
     * returned.
     */
    List<PendingSpeech> MatchItems(List<SpeechItem> all)
    {

        List<SpeechItem> S = SpeechItem.MatchingNames(all, this);

        List<PendingSpeech> R = new ArrayList<>();

        for (int i = 0; i < S.size(); i++)
        {
            PendingSpeech P = clon();
            SpeechItem it = S.get(i);
            // An empty name empties the text, and substring(0) then leaves it empty.
            if (it.Name.equals(""))
            {
                P.text = "";
            }
            P.text = P.text.substring(it.Name.length()).trim();
            P.items.add(it);
            R.add(P);
            P.isValid();
        }
        return R;
    }


    // Drops all items when the detected room and the devices' rooms disagree
    void isValid()
    {
        // r is the room of the last device seen and s the ID of the last room item; values of 0 or
        // below never cause a conflict. Example: a room item with ID 2 followed by a device with
        // RoomID 3 clears everything.
        int r = -1;
        int s = -1;
        for (int i = 0; i < items.size(); i++)
        {

            if (items.get(i).Type == DataBase.TYPE_ROOM)
            {
                if ((r > 0) && (r != items.get(i).ID))
                {
                    items.clear();
                    text = "";
                    return;
                }
                s = items.get(i).ID;
            }

            // Items of type 0 or below are keywords and are skipped here.
            if ((items.get(i).Type > 0) & (items.get(i).Type != DataBase.TYPE_ROOM))
            {
                if ((s > 0) && (s != items.get(i).RoomID))
                {
                    items.clear();
                    text = "";
                    return;
                }
                r = items.get(i).RoomID;
            }
        }
    }

    /**
     * Returns the length of the first entry in str that text starts with, uppercased, or -1;
     * entries are tried in array order, so an earlier shorter entry wins over a longer one.
     */
    int StartWithSet(String[] str)
    {
        return StartWithSet(text, str);
    }

    int StartWithSet(String _text, String[] str)
    {
        for (int i = 0; i < str.length; i++)
        {
            if (_text.startsWith(str[i].toUpperCase()))
                return str[i].length();
        }
        return -1;
    }

    /**
     * Index of the first entry equal to the word, ignoring case, or -1.
     */
    static public int FindWord(String _text, String[] S)
    {
        for (int i = 0; i < S.length; i++)
            if (_text.toUpperCase().equals(S[i].toUpperCase())) return i;
        return -1;
    }

    /**
     * Like StartWithSet but case-insensitive on both sides, and returns the index instead of the
     * length.
     */
    int StartWith(String _text, String[] S)
    {
        for (int i = 0; i < S.length; i++)
            if (_text.toUpperCase().startsWith(S[i].toUpperCase())) return i;
        return -1;
    }

    /**
     * Wraps each phrase in a SpeechItem with the same ID and type, so every synonym maps to one
     * value.
     */
    static public List<SpeechItem> Vector2List(String[] S, int id, int Type2)
    {
        List<SpeechItem> I = new ArrayList<>();
        for (int i = 0; i < S.length; i++)
            I.add(new SpeechItem(S[i], id, Type2));
        return I;

    }

    /**
     * Builds the keyword vocabulary. The negative type tells Parseitems which field the item sets,
     * and the ID is the value stored; for example, the cmd_on phrases give type -3 with ID 1.
     * Colors come from ColorList with type -1.
     */
    static public List<SpeechItem> getList(VoiceLanguage _vl)
    {
        List<SpeechItem> I = new ArrayList<>();

        I.addAll(_vl.ColorList(-1));
        I.addAll(Vector2List(VoiceLanguage.secLigth, 0, -2));
        I.addAll(Vector2List(VoiceLanguage.secAlarm, 1, -2));
        I.addAll(Vector2List(VoiceLanguage.secAudio, 3, -2));
        I.addAll(Vector2List(VoiceLanguage.secShaders, 5, -2));
        I.addAll(Vector2List(VoiceLanguage.secIrrig, 7, -2));
        I.addAll(Vector2List(VoiceLanguage.secInfo, 9, -2));
        I.addAll(Vector2List(VoiceLanguage.secStars, 10, -2));
        I.addAll(Vector2List(VoiceLanguage.secLiVo, 12, -2));

        I.addAll(Vector2List(VoiceLanguage.cmd_off, 0, -3));
        I.addAll(Vector2List(VoiceLanguage.cmd_on, 1, -3));
        I.addAll(Vector2List(VoiceLanguage.cmd_ask, 3, -3));

        I.addAll(Vector2List(VoiceLanguage.V25percent, 25, -4));
        I.addAll(Vector2List(VoiceLanguage.Vhalf, 50, -4));
        I.addAll(Vector2List(VoiceLanguage.V75percent, 75, -4));
        I.addAll(Vector2List(VoiceLanguage.Vsmooth, 15, -4));

        I.addAll(Vector2List(VoiceLanguage.secHab, 0, -5));

        I.addAll(Vector2List(VoiceLanguage.secCold, 0, -6));
        I.addAll(Vector2List(VoiceLanguage.secHot, 1, -6));

        I.addAll(Vector2List(VoiceLanguage.secIrrigame, 0, -7));
        I.addAll(Vector2List(VoiceLanguage.secMute, 0, -8));

        I.addAll(Vector2List(VoiceLanguage.secCounpondStart, 0, -9));
        I.addAll(Vector2List(VoiceLanguage.secCounpondOff, 0, -10));

        // Each number from 1 to 100 is added with and without a percent sign, so "40%" and "40"
        // both set Level to 40.
        for (int i = 1; i <= 100; i++)
        {
            I.add(new SpeechItem(String.valueOf(i) + "%", i, -4));
            I.add(new SpeechItem(String.valueOf(i), i, -4));
        }

        return I;
    }

    /**
     * Maps each item onto the parse fields by type, then clears items. A later item of the same
     * type overwrites an earlier one, except that the -7 and scene cases set Cmd, and scenes also
     * Section, only while those are still unset.
     */
    public void Parseitems()
    {
        Trust = 0;
        for (int i = 0; i < items.size(); i++)
        {
            SpeechItem it = items.get(i);
            if (it.Type == -1) //Color
                Color = it.ID;

            if (it.Type == -2) //Seccion voz
                Section = it.ID;

            if (it.Type == -3) //Comando
                Cmd = it.ID;

            if (it.Type == -4) //Level
                Level = it.ID;

            if (it.Type == -5) //Hab
                HabDetected = 1;

            if (it.Type == -6) //Aire
            {
                ACMode = 1;
                if (it.ID > 0) ACMode = 2;
            }

            if (it.Type == -7) //Riego
            {
                if (Cmd < 0) Cmd = 1;
                Section = 7;
            }

            if (it.Type == -8)
            {
                Cmd = 0;
                Section = 3;
            }

            // A -9 phrase means on, unless a -10 phrase is anywhere in the list, in which case it
            // means off.
            if (it.Type == -9)
            {
                Cmd = 1;
                for (int j = 0; j < items.size(); j++)
                    if (items.get(j).Type == -10)
                        Cmd = 0;
            }

            if (it.Type == DataBase.TYPE_ROOM) itemRoom = it;
            // Positive types are database devices; each device after the first costs 3, so two
            // devices leave Trust at -3 before Evaluate.
            if (it.Type > 0)
            {
                if ((it.Type != DataBase.TYPE_ROOM) & (it.Type != DataBase.TYPE_TV_CHANNEL))
                {
                    if (item1 != null) Trust -= 3;
                    item1 = it;
                }
            }
            if (it.Type == DataBase.TYPE_SCENE)
            {
                if (Section < 0) Section = 11;
                if (Cmd < 0) Cmd = 1;
            }
            if (it.Type == DataBase.TYPE_TV_CHANNEL) item2 = it;
        }

        // With both a device and a room resolved, any section keyword is discarded, so Evaluate
        // scores without the section rules.
        if ((item1 != null) & (itemRoom != null))
            if ((Section >= 0))
                Section = -1;

        items.clear();
    }

    /**
     * Returns 0 when there is neither a command nor a level, or neither a device nor a room.
     * Returns -1 when a TV channel has no TV or video-macro device, and -2 when that device's
     * guide does not match the channel's RoomID. Otherwise it returns the Parseitems result plus
     * 3, adjusted by the rules below, where later rules win.
     */
    int Evaluate(Main _main)
    {
        if ((Cmd < 0) & (Level < 0))
        {
            Trust = 0;
            return 0;
        }

        if ((item1 == null) & (itemRoom == null))
        {
            Trust = 0;
            return 0;
        }


        // This +3 survives only when none of the following assignments fire.
        Trust += 3;

        if ((Cmd < 0) & (Section < 0))
            Trust = 1;
        // A room and a device together give 2, or 5 when the device is in that room. Example for
        // an ordinary device: room ID 4, device RoomID 4 and Cmd 1 give 5, then +1 for a heard
        // room keyword and +3 for no leftover text, 9 in all.
        if ((itemRoom != null) & (item1 != null))
        {
            Trust = 2;
            if (itemRoom.ID == item1.RoomID)
                Trust = 5;
        }

        if (itemRoom != null)
        {
            if ((Section == 0) & (itemRoom.Type == DataBase.TYPE_ROOM))
                Trust = 4;
            if ((Section == 5) & (itemRoom.Type == DataBase.TYPE_ROOM))
                Trust = 4;
            if ((Section == 10) & (itemRoom.Type == DataBase.TYPE_ROOM))
                Trust = 4;
            if ((Section == 11) & (itemRoom.Type == DataBase.TYPE_ROOM))
                Trust = 4;
            if ((Section == 12) & (itemRoom.Type == DataBase.TYPE_ROOM))
                Trust = 4;

            // An off command with a room gets one extra point, added after any section rule.
            if (Cmd == 0) Trust++;
        }

        if (item1 != null)
        {
            if ((Section == 1) & (item1.Type == DataBase.TYPE_ZONE_ALARM))
                Trust = 6;
            if ((Section == 3) & (item1.Type == DataBase.TYPE_ZONE_AUDIO))
                Trust = 6;
            if ((Section == 7) & (item1.Type == DataBase.TYPE_RIEGO))
                Trust = 6;
            if ((Section == 9) & (item1.Type == DataBase.TYPE_RIEGO)) //Info
                Trust = 6;
            if ((Section == 12) & (item1.Type == DataBase.TYPE_ROOF))
                Trust = 6;

            if ((item1.Type == DataBase.TYPE_RIEGO) & (Section == 0)) //Luces
                Trust -= 5;

            if (item1.Type == DataBase.TYPE_SCENE)
                {Trust = 6;}

            // For AC with a command above 0, a missing level becomes 24 and the mode becomes 1,
            // and a level outside 15 to 30 sets the score to 0; later additions can still raise
            // it.
            if (item1.Type == DataBase.TYPE_AC)
            {
                if (Cmd > 0)
                    {
                        if (Level < 0)
                            {Level = 24;}
                        if (ACMode < 1)
                            {ACMode = 1;}
                        if (Level < 15)
                            Trust = 0;
                        if (Level > 30)
                            Trust = 0;
                    }
            }
        }

        if ((item2 != null) && (item2.Type == DataBase.TYPE_TV_CHANNEL))
        {
            if (item1 == null) return -1;
            if ((item1.Type != DataBase.TYPE_TV) & (item1.Type != DataBase.TYPE_MACRO_VIDEO))
                return -1;
            //Buscar que este en la misma habitacion
            if (_main._db.Dev_getGuide(item1.ID) != item2.RoomID)
                return -2;
            // A channel whose device matches sets the score to 6.
            Trust = 6;
        }

        // A room keyword adds a point when a room item was found and takes one away when none was.
        if (HabDetected > 0)
        {
            if (itemRoom != null)
                {Trust++;}
            else
                {Trust--;}
        }

        if (text.equals("")) Trust += 3;

        return Trust;

    }


}
