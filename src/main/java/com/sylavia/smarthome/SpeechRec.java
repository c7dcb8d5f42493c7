/*
 * Turns recognized speech into home-automation commands. Parse splits the utterance on the
 * language's "AND" word and normalizes each piece with ReplaceWords. Parse2 expands each piece
 * into candidate PendingSpeech readings against a cached item list and keeps the single
 * highest-scoring one. RunPS routes that reading by Section or item type to a Run* handler, which
 * writes the new state to the database, sends it over the comm link and leaves the spoken answer
 * in the shared reply field. Disarming the alarm and running alarm-linked scenes go through a
 * keypad fragment, whose PassOk callback completes the action.
 */
package com.sylavia.smarthome;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;


public class SpeechRec implements KeyPad_delegate {

	Main _main;
	VoiceLanguage _voicelang;
	/**
	 * Shared output: every handler and builder overwrites it, and Parse reads it after each Parse2
	 * call, so calls must not overlap.
	 */
	String reply = "";
	String ItemName = "";
	/**
	 * Working list of candidate readings, reused across Parse2 calls and cleared at the start of
	 * each one.
	 */
	List<PendingSpeech> ListItems = new ArrayList<PendingSpeech>();
    Random rnd = new Random();
    
	public SpeechRec(Main main) {
		_main = main;
		_voicelang = new VoiceLanguage(_main);
	}

	/**
	 * Returns 0 with an explanatory reply for protected rooms or rooms without lights, otherwise
	 * 2. A negative Level means no percentage was spoken, so Cmd 0 gives 0 and any other Cmd gives
	 * 100. For example, Level -1 with Cmd 1 gives 100, and Level 40 gives 40. A Color of 0 means
	 * no colour.
	 */
	int RunRoomLigth(PendingSpeech P) {
		int ID = P.itemRoom.ID;

		if (_main._db.is_UserProtected(ID) > 0) {
			reply = buildReplyPassRequired();
			return 0;
		}

		List<OutputClass> lights = _main._db.Room_getLigths(ID);
		if (lights == null || lights.size() == 0) {
			reply = buildReplyLightsNotFound();
			return 0;
		}

		int onoff = P.Level;
		if (P.Level < 0) {
			onoff = 100; if (P.Cmd == 0) onoff = 0;
		}

		int rgbVal = 0;
		if (P.Color != 0) rgbVal = P.Color;  

		// The database and the device command receive the same level and colour.
		_main._db.Room_setLigths(P.itemRoom.ID, onoff, rgbVal);
		_main._comm.Room_SetLigth(P.itemRoom.ID, onoff, rgbVal, 0);

		reply = buildReplyOnOff(onoff, "", _voicelang.ReplyName(P), rgbVal);
		return 2;
	}
	
	/**
	 * Same protection, existence check and level defaulting as the room lights, but with open and
	 * close wording in the reply.
	 */
	int RunShaders(PendingSpeech P) {
		int ID = P.itemRoom.ID;

		if (_main._db.is_UserProtected(ID) > 0) {
			reply = buildReplyPassRequired();
			return 0;
		}

		List<OutputClass> shaders = _main._db.Room_getShaders(ID);
		if (shaders == null || shaders.size() == 0) {
			reply = buildReplyShadersNotFound();
			return 0;
		}

		int onoff = P.Level;
		if (P.Level < 0) {
			onoff = 100; if (P.Cmd == 0) onoff = 0;
		}

		_main._db.Room_setShaders(P.itemRoom.ID, onoff);
		_main._comm.Room_SetShader(P.itemRoom.ID, onoff);

		reply = buildReplyOpenClose(onoff, "", _voicelang.ReplyName(P));
		return 2;
	}

	int RunStars(PendingSpeech P) {
		int ID = P.itemRoom.ID;

		if (_main._db.is_UserProtected(ID) > 0) {
			reply = _voicelang.reply("CODE_REQ");
			return 0;
		}

		int onoff = P.Level;
		if (P.Level < 0) {
			onoff = 100; if (P.Cmd == 0) onoff = 0;
		}

		// The one level is passed as both of the first two Sky_Stars arguments, to the database
		// and to the device alike.
		_main._db.Sky_Stars(P.itemRoom.ID, onoff, onoff, 0);
		_main._comm.Sky_Stars(P.itemRoom.ID, onoff, onoff, 0);

		reply = buildReplyOnOff(onoff, "", _voicelang.ReplyName(P), 0);
		return 2;
	}
	
	/**
	 * Needs Sky_GetStatus to report Found. The default on-level is 25, not 100. When turning off
	 * with a colour given, rgb becomes -1. For example, Cmd 0, Color 5 and Level -1 give onoff 0
	 * and rgb -1.
	 */
	int RunLiVo(PendingSpeech P) {
		int ID = P.itemRoom.ID;

		if (_main._db.is_UserProtected(ID) > 0) {
			reply = _voicelang.reply("CODE_REQ");
			return 0;
		}

		if (_main._db.Sky_GetStatus(ID).Found == 0){
			reply = buildReplyLivoNotFound();
			return 0;
		}
		
		int onoff = P.Level;
		int rgb = P.Color;
		if (onoff < 0) { onoff = 25; if (P.Cmd == 0) onoff = 0;}
		if (rgb > 0 && P.Cmd == 0) rgb = -1;
		

		_main._db.Sky_Color(P.itemRoom.ID, onoff, rgb);
		_main._comm.Sky_Color(P.itemRoom.ID, onoff, rgb);

		reply = buildReplyOnOff(onoff, "", _voicelang.ReplyName(P), rgb);
		return 2;
	}

	/**
	 * Arming sends 100 with the stored _AlarmPass. Disarming changes nothing yet: it opens the
	 * keypad with TYPE 127, and the state change waits for PassOk.
	 */
	int RunAlarm(PendingSpeech P) {
		int val = 100;
		if (P.Cmd == 0) val = 0;

		reply = buildReplyActive(val, "", _voicelang.ReplyName(P));

		if (val == 0) {
			// Disarming requires the code entered on the keypad
			Frag_keypad f = new Frag_keypad();
			f.delegate = this;
			Bundle args = new Bundle();
			args.putInt("ID", P.item1.ID);
			args.putInt("TYPE", 127);
			_main.PushMainFragment(f,args);
			// The code request is appended to the deactivating phrase, so both are spoken.
			reply += _voicelang.reply("CODE_REQ");
			return 2;
		}

		_main._db.Alarm_set(P.item1.ID, val);
		_main._comm.Alarm_set(P.item1.ID, val, _main._AlarmPass);
		return 2;
	}

	/**
	 * Only on or off (100 or 0); Level is ignored.
	 */
	int RunRiego(PendingSpeech P) {
		int val = 100;
		if (P.Cmd == 0) val = 0;

		_main._db.Irrig_Active(P.item1.ID, val);
		_main._comm.Irrig_Set(P.item1.ID, val);

		reply = buildReplyActive(val, "", _voicelang.ReplyName(P));
		return 2;
	}

	/**
	 * Defaults to zone 1 at volume 25, and Cmd 0 gives zone 0 at volume 0. A positive Level still
	 * overrides the volume, so Cmd 0 with Level 40 sends zone 0 at 40.
	 */
	int RunAudio(PendingSpeech P) {
		int val = 25; int zone = 1;
		if (P.Cmd == 0) {zone = 0; val = 0;}
		if (P.Level > 0) val = P.Level;

		_main._db.Audio_SetZone(P.item1.ID, zone, val);
		_main._comm.Audio_SetZone(P.item1.ID, zone, val);

		reply = buildReplyMuting(val, "", _voicelang.ReplyName(P));
		return 2;
	}

	/**
	 * Checks run in order: air conditioning, TV channel change, TV power, then generic outputs.
	 * Here Level 0 overrides the on value, because the test is >= 0 rather than < 0.
	 */
	int RunOutput(PendingSpeech P) {
		int ID = P.item1.ID;
		int val = 100; if (P.Cmd == 0) val = 0;
		if (P.Level >= 0) val = P.Level;

		int rgbVal = 0;
		if (P.Color != 0) rgbVal = P.Color;

		if (_main._db.is_UserProtected(ID) > 0) {
			reply = _voicelang.reply("CODE_REQ");
			return 0;
		}

		// The AC path sends Level directly as the temperature, with no database write. A mode
		// above 1 is worded as heat.
		if (P.item1.Type == DataBase.TYPE_AC) {
			int mode = P.ACMode;
			if (P.Cmd == 0) mode = 0;
			_main._comm.AC_Set(ID, mode, P.Level, 0, 0);
			reply = buildReplyAire(mode,_voicelang.ReplyName(P), P.Level);
			return 2;
		}

		// A channel item is resolved through the guide and sent as TV command 6.
		if ((P.item1.Type == DataBase.TYPE_TV || P.item1.Type == DataBase.TYPE_MACRO_VIDEO) && P.item2 != null && P.item2.Type == DataBase.TYPE_TV_CHANNEL) {
			reply = buildReplyChange(P.item2.Name, _voicelang.ReplyName(P));
			_main._comm.TV_Cmd(ID, 6, _main._db.Guide_getChannel(P.item2.ID));
			_main._comm.TV_ReqStatus(ID);
			// The TV fragment is pushed only while CallMode is 0; setting it to 1 stops repeated
			// pushes.
			if (_main._mainact.voice_background.CallMode == 0) {
				_main._mainact.voice_background.CallMode = 1;
				_main.PushMainFragment(new Frag_tv(), "", ID); 
			}
			return 2;
		}

		if (P.item1.Type == DataBase.TYPE_TV || P.item1.Type == DataBase.TYPE_MACRO_VIDEO) {
			reply = buildReplyOnOff(val, "", _voicelang.ReplyName(P),0);
			// Power-on is command 3 and power-off is command 2; status is requested and the
			// fragment shown only on power-on.
			int nCmd = 3; 
			if (P.Cmd == 0) nCmd = 2; 
			_main._comm.TV_Cmd(ID, nCmd, 0);
			if (P.Cmd > 0) {
				_main._comm.TV_ReqStatus(ID);
				if (_main._mainact.voice_background.CallMode == 0) {
					_main._mainact.voice_background.CallMode = 1;
					_main.PushMainFragment(new Frag_tv(), "", ID); 
				}
			}
			return 2;
		}

		_main._db.Output_set(P.item1.ID, val, rgbVal);
		_main._comm.Output_set(P.item1.ID, val, rgbVal);

		// Curtain outputs get open or close wording; all other outputs get on or off wording.
		if (P.item1.Type == DataBase.TYPE_CORTINA) {
			reply = buildReplyOpenClose(val, "", _voicelang.ReplyName(P));
			return 2;
		}

		reply = buildReplyOnOff(val, "", _voicelang.ReplyName(P),rgbVal);
		return 2;
	}

	/**
	 * Reached only for a room with no item and Cmd 0; switches the whole room off with one
	 * SendOffSet.
	 */
	int RunRoomOff(PendingSpeech P) {
		int ID = P.itemRoom.ID;

		if (_main._db.is_UserProtected(ID) > 0) {
			reply = _voicelang.reply("CODE_REQ");
			return 0;
		}

		_main._comm.SendOffSet(ID);

		reply = _voicelang.reply("TURNING_OFF") + " " + _voicelang.ReplyName(P);
		return 2;
	}

	/**
	 * Returns 0 with reply unchanged when the scene is missing. An alarm-linked scene is not run
	 * here: the keypad opens with TYPE 122, and PassOk later runs it at 100 whatever command was
	 * asked.
	 */
	int RunScene(PendingSpeech P) {
		int Command = 0; if (P.Cmd > 0) Command = 100;
		SceneClass scene = _main._scenes.getScene(P.item1.ID);
		if (scene == null) return 0;
		reply = _voicelang.reply("SETTING"); if (Command == 0) reply = _voicelang.reply("TURNING_OFF"); reply += " " + _voicelang.ReplyName(P);
		if (scene.Alarm > 0) {
			Frag_keypad f = new Frag_keypad();
			f.delegate = this;
			Bundle args = new Bundle();
			args.putInt("ID", scene.ID);
			args.putInt("TYPE", 122);
			_main.PushMainFragment(f,args);
			reply += _voicelang.reply("CODE_REQ");
			return 2;
		}
		_main._scenes.Scene_Run(P.item1.ID, Command, "", 1);
		return 2;
	}
	
	/**
	 * Called by the keypad with the entered code. Scenes run at 100, alarm zones are disarmed in
	 * both the database and the device, and other types are ignored.
	 */
	@Override
	public void PassOk(int ItemType, int ItemID, String Pass) {
		if (ItemType == DataBase.TYPE_SCENE) _main._scenes.Scene_Run(ItemID, 100, Pass, 1);
		if (ItemType == DataBase.TYPE_ZONE_ALARM) {
			_main._db.Alarm_set(ItemID, 0);
			_main._comm.Alarm_set(ItemID, 0, Pass);
		}
		
	}

	/**
	 * Returns -1 when nothing fits. Alarm and irrigation items force Section 1 and 7 whatever was
	 * parsed. Section 0 without a room, and sections with no branch, fall through to the item
	 * checks below.
	 */
	int RunPS(PendingSpeech P) {
		if (P == null) return -1;

		if (P.item1 != null) {
			if (P.item1.Type == DataBase.TYPE_RIEGO) P.Section = 7;		//137 - Tipo Irrigacion
			if (P.item1.Type == DataBase.TYPE_ZONE_ALARM) P.Section = 1;		//127 - Alarma
		}

		if (P.Section > -1) {
			if ((P.Section == 0) & (P.itemRoom != null)) {
				if (P.itemRoom.Type != DataBase.TYPE_ROOM) return -1;
				return RunRoomLigth(P);
			}
			if (P.Section == 1) {
				if (P.item1 == null) {
					reply = buildReplyAlarmNotFound();
					return 0;
				}
				if (P.item1.Type != DataBase.TYPE_ZONE_ALARM) return -1;
				return RunAlarm(P);
			}
			if (P.Section == 3) {
				if (P.item1 == null) {
					reply = buildReplyAudioNotFound();
					return 0;
				}
				if (P.item1.Type != DataBase.TYPE_ZONE_AUDIO) return -1;
				return RunAudio(P);
			}
			if (P.Section == 5) {
				if (P.itemRoom == null) {
					reply = buildReplyRoomNotFound();
					return 0;
				}
				if (P.itemRoom.Type != DataBase.TYPE_ROOM) return -1;
				return RunShaders(P);
			}
			if (P.Section == 7) {
				if (P.item1 == null) {
					reply = buildReplyIrrigNotFound();
					return 0;
				}
				if (P.item1.Type != DataBase.TYPE_RIEGO) return -1;
				return RunRiego(P);
			}
			if (P.Section == 9) {
				if (P.itemRoom == null) {
					reply = buildReplyRoomNotFound();
					return 0;
				}
				if (P.itemRoom.Type != DataBase.TYPE_ROOM) return -1;
				// Only checks that the room is valid and reports success; no command is sent.
				return 2;
			}
			
			if (P.Section == 10) {
				if (P.itemRoom == null) {
					reply = buildReplyRoomNotFound();
					return 0;
				}
				if (P.itemRoom.Type != DataBase.TYPE_ROOM) return -1;
				return RunStars(P);
			}
			if (P.Section == 12) {
				if (P.itemRoom == null) {
					reply = buildReplyRoomNotFound();
					return 0;
				}
				if (P.itemRoom.Type != DataBase.TYPE_ROOM) return -1;
				return RunLiVo(P);
			}
		}

		if (P.item1 != null) {
			if (P.item1.Type == DataBase.TYPE_SCENE) return RunScene(P);
		}

		// A room with no item is switched off when Cmd is 0. Any other Cmd falls through to the
		// final -1, because item1 is null.
		if ((P.itemRoom != null) & (P.item1 == null)) {
			if (P.itemRoom.Type == DataBase.TYPE_ROOM) {
				if (P.Cmd == 0) return RunRoomOff(P);
			} else 	{
				return -1;
			}
		}

		if (P.item1 != null) return RunOutput(P);

		return -1;
	}

	/**
	 * With two parts the replies are joined by "AND"; with more than two, MANY_TASKS replaces
	 * them; with one, the last reply is used. Each part counts as failed when its result is
	 * negative.
	 */
	public int Parse(String text, int CallMode, int CallData) {
		text = _voicelang.RemoveLeters(text);
		String[] voices = text.split(_voicelang.reply("AND"));
		String lreply = "";
		int anyFailed = 0;
		int anyOk = 0;
		for (int i = 0; i < voices.length; i++) {
			int esok = Parse2(ReplaceWords(voices[i]), CallMode, CallData);
			if (esok < 0) anyFailed = 1;
			else anyOk = 1;
			// Because lreply is still empty, no "AND" goes before the first part.
			if (voices.length == 2) if (lreply.equals("") == false) lreply += _voicelang.reply("AND");
			lreply += reply;
			Log.i("reply en Parse", " " + esok);
		}

		String result = lreply;
		if (voices.length == 1) result = reply;
		if (voices.length > 2) result = _voicelang.reply("MANY_TASKS");
		return ReturnResponse(anyFailed, anyOk, result);
	}

	// -3 when only some tasks failed, -1 when all failed
	int ReturnResponse(int esok, int parseok, String pReply) {
		// Only when no part failed is reply replaced with the combined text. On any failure, reply
		// keeps whatever the last Parse2 left.
		if ((esok > 0) & (parseok > 0)) return -3;
		if ((esok > 0) & (parseok == 0)) return -1;
		reply = pReply;
		return 2;
	}

	/**
	 * Returns -1 on no match, a zero best score or an ambiguous match, otherwise the RunPS result.
	 */
	public int Parse2(String text, int CallMode, int CallData) {
		List<PendingSpeech> Equals = new ArrayList<PendingSpeech>();

		// The item list is rebuilt only when it is missing or the voice language has changed;
		// scenes are refreshed on every call.
		if ((_main._db._SpeechItems == null) || _main._db._SpeechItems_lang != _main.VoiceLang) {
			_main._db._SpeechItems = PendingSpeech.getList(_voicelang);
			_main._db._SpeechItems.addAll(SpeechItem.getList(_main,_main._db));
			_main._db._SpeechItems_lang = _main.VoiceLang;
		}

		SpeechItem.RemoveScenes(_main._db._SpeechItems);	//Quito las escenas para crearlas fresco
		_main._db._SpeechItems.addAll(SpeechItem.getScenes(_main, _main._db,_voicelang));

		int CallData_Type = CallMode;
		int CallData_Item = CallData;

		// PastItem is the item from the previous interaction; get_si_byID returns null when
		// CallData is 0. It lets a channel-only request reach the current TV.
		SpeechItem PastItem = get_si_byID(_main._db._SpeechItems,CallData_Type, CallData_Item);	

		PendingSpeech PendSP = new PendingSpeech(text, _voicelang);

		ListItems.clear(); ListItems.add(PendSP);

		// Each candidate that yields matches is replaced by them at the end of the list. i is not
		// advanced in that case, because remove shifts the next candidate into index i. The loop
		// ends once every remaining candidate yields no match.
		for (int i = 0; i < ListItems.size();) {
			List<PendingSpeech> l = ListItems.get(i).MatchItems(_main._db._SpeechItems);
			if (l.size() > 0) {
				ListItems.addAll(l);
				ListItems.remove(i);
			} else i++;
		}

		for (int i = 0; i < ListItems.size(); i++) {
			PendingSpeech PS = ListItems.get(i);
			PS.Parseitems();
			if (PS.item2 != null)	if (PS.item2.Type == DataBase.TYPE_TV_CHANNEL) if (PS.item1 == null) PS.item1 = PastItem;
		}

		// All candidates tied at the highest Evaluate score are kept; starting at -1 admits a
		// first score of 0.
		int best = -1;
		for (int i = 0; i < ListItems.size(); i++) {
			int R = ListItems.get(i).Evaluate(_main);
			if (R == best) Equals.add(ListItems.get(i));
			if (R > best) {
				Equals.clear();
				Equals.add(ListItems.get(i));
				best = R;
			}
		}
		RemoveEquals(Equals);
		if (Equals.size() == 0) return -1;
		if (best == 0) return -1;
		
		// A separator goes before every name: " , " before all but the last, and " y " before the
		// last. Names A, B and C give UNABLE_DIFFENCIATE + " , A , B y C". Replies over 75
		// characters become a random failure phrase.
		if (Equals.size() > 1) {
			reply = _voicelang.reply("UNABLE_DIFFENCIATE");
			for (int i=0;i<Equals.size();i++) {
				if (i<Equals.size()-1) reply += " , ";
				if (i==Equals.size()-1) reply += " y ";
				reply += _voicelang.ReplyName(Equals.get(i));
			}
			if (reply.length()>75) reply = ReplyErrorWName();
			return - 1;
		}
		
		
		PendingSpeech PS = Equals.get(0);

		int Result = RunPS(PS);

		return Result;
	}

	/**
	 * Picks one of six failure phrases at random, with the user's name.
	 */
	String ReplyErrorWName() {
		String iHome_User = _main.User;
		int RandError = rnd.nextInt(6);
		return _voicelang.ReplyFail(RandError,iHome_User);
	}

	/**
	 * Keeps the first of each group that Equal judges the same and removes the later ones,
	 * preserving order.
	 */
	void RemoveEquals(List<PendingSpeech> Equals) {
		for (int i = 0; i < Equals.size();) {
			int i2 = i + 1;
			while (i2 < Equals.size()) {
				if (Equals.get(i).Equal(Equals.get(i2))) Equals.remove(i2);
				else i2++;
			}
			i++;
		}
	}

	/**
	 * Linear search needing both Type and ID to match; an ID of 0 is treated as no item.
	 */
	SpeechItem get_si_byID(List<SpeechItem> SpeechItems, int Type, int ID) {
		if (ID == 0) return null;
		for (int i = 0; i < SpeechItems.size(); i++) {
			SpeechItem si = SpeechItems.get(i);
			if (si.ID == ID && si.Type == Type) return SpeechItems.get(i);
		}
		return null;
	}

	/**
	 * 0 and 100 get fixed words; any other status is read out as a percentage.
	 */
	String buildReplyStatusOnOff(int status, String Act, String ItemName) {
		String reply = " " + _voicelang.reply("THE") + " " + Act;
		reply = reply + " " + _voicelang.reply("FROM") + " " + ItemName + " estan";
		if (status == 0) reply = reply + " apagandas";
		if (status == 100) reply = reply + " encendidas";
		if ((status != 0) & (status != 100)) reply = reply + " al " + String.valueOf(status) + " " + _voicelang.reply("PER_CENT");
		return reply;
	}

	/**
	 * Status 0 or 100 chooses the off or on verb; other values use SETTING plus a percentage. For
	 * example, status 50 gives SETTING + name + AT 50 PER_CENT. A colour of 0 adds no colour
	 * phrase.
	 */
	String buildReplyOnOff(int status, String Act, String ItemName, int color) {
		String reply = _voicelang.reply("SETTING") + " ";
		if (status == 0) reply = _voicelang.reply("TURNING_OFF") + " ";
		if (status == 100) reply = _voicelang.reply("TURNING_ON") + " ";
		if (Act.equals("") == false) reply += _voicelang.reply("THE") + " " + Act + " " + _voicelang.reply("FROM") + " ";
		reply += ItemName;

		if (color != 0) {
			reply += " " + _voicelang.reply("IN") + " " + _voicelang.ReverseColor(color);
		}

		if ((status != 100) & (status != 0)) reply += " " + _voicelang.reply("AT") + " " + String.valueOf(status) + " " + _voicelang.reply("PER_CENT"); 
		return reply;
	}
	
	/**
	 * Mode 0 only says off. Otherwise one of two openings is picked at random, then heat for a
	 * mode above 1, cold otherwise, and the temperature.
	 */
	String buildReplyAire(int mode,String ACName, int temp) {
		if (mode == 0) return _voicelang.reply("TURNING_OFF") + " " + ACName; 
		Random rand = new Random();int Rand = 0; Rand = rand.nextInt(2);
		
		String reply = _voicelang.reply("SETTING") + " ";
		if (Rand == 1) reply = _voicelang.reply("SETTING2") + " ";
		reply += ACName; if (mode > 1) {reply += _voicelang.reply("HEAT");} else {reply += _voicelang.reply("COLD");}
		reply += " " + _voicelang.reply("AT") + " " + temp + _voicelang.reply("DEGREE");
		
		return reply;
	}

	/**
	 * Same wording rules as buildReplyOnOff, but with closing and opening verbs for 0 and 100.
	 */
	String buildReplyOpenClose(int status, String Act, String ItemName) {
		String reply = _voicelang.reply("SETTING") + " ";
		if (status == 0) reply = _voicelang.reply("CLOSING") + " ";
		if (status == 100) reply = _voicelang.reply("OPENING") + " ";
		if (Act.equals("") == false) reply += _voicelang.reply("THE") + " " + Act + " " + _voicelang.reply("FROM") + " ";
		reply += ItemName;
		if ((status != 100) & (status != 0)) reply += " " + _voicelang.reply("AT") + " " + String.valueOf(status) + _voicelang.reply("PER_CENT"); 
		return reply;
	}

	String buildReplyActive(int status, String Act, String ItemName) {
		String reply = _voicelang.reply("ACTIVATING"); 
		if (status == 0) reply = _voicelang.reply("DEACTIVATING");
		reply += " " + _voicelang.reply("THE") + " " + ItemName;
		return reply;
	}

	/**
	 * A positive status is read out as the volume percentage.
	 */
	String buildReplyMuting(int status, String Act, String ItemName) {
		String reply = _voicelang.reply("ACTIVATING"); if (status == 0) reply = _voicelang.reply("MUTING"); 
		reply = reply + " " + _voicelang.reply("THE_M") + " " + ItemName;
		if (status > 0) reply = reply + " al " + String.valueOf(status) + " " + _voicelang.reply("PER_CENT");
		return reply;
	}

	String buildReplyStatusActive(int status, String Act, String ItemName) {
		String reply = " " + _voicelang.reply("THE") + " " + Act;
		reply = reply + " " + _voicelang.reply("FROM") + " " + ItemName + " " + _voicelang.reply("IS");
		if (status == 0) reply = reply + " " + _voicelang.reply("DISABLE");
		if (status > 0) reply = reply + " " + _voicelang.reply("ACTIVE");
		return reply;
	}

	String buildReplyChange(String ItemName,String CharName) {
		String reply = _voicelang.reply("CHANGING_TO") + " " + ItemName + " " + _voicelang.reply("AT") + " " + CharName;
		return reply;
	}

	String buildReplyPassRequired() { 
		return _voicelang.reply("PASS_REQUIRE"); 
	}

	String buildReplyLightsNotFound() {
		return _voicelang.reply("LIGHTS_NOT_FOUND"); 
	}
	
	String buildReplyLivoNotFound() {
		return _voicelang.reply("LIVO_NOT_FOUND"); 
	}

	String buildReplyStarsNotFound() {
		return _voicelang.reply("STARS_NOT_FOUND");
	}

	String buildReplyRoomNotFound() {
		return _voicelang.reply("ROOM_NOT_FOUND"); 
	}

	String buildReplyAlarmNotFound() {
		return _voicelang.reply("ALARM_NOT_FOUND");  
	}

	String buildReplyAudioNotFound() {
		return _voicelang.reply("AUDIO_NOT_FOUND"); 
	}

	String buildReplyIrrigNotFound() {
		return _voicelang.reply("IRRIG_NOT_FOUND");  
	}

	String buildReplyShadersNotFound() {
		return _voicelang.reply("SHADERS_NOT_FOUND"); 
	}

	/**
	 * The text is upper-cased and padded with spaces, so only whole words match. Pairs apply in
	 * array order, so later pairs see the output of earlier ones. Replacement values are inserted
	 * as given, not upper-cased.
	 */
	String ReplaceWords(String texto) {
		texto = " " + texto.toUpperCase() + " ";
		String[][] words = _voicelang.ReplaceArray();
		
		for (int i = 0; i < words.length; i++)
			texto = texto.replace(" " + words[i][0].toUpperCase() + " ", " " + words[i][1] + " ");
		return texto.trim();
	}
	
	
}
