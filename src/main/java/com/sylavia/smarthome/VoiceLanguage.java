/*
 * Holds the word tables and reply phrases for the voice command parser in three languages,
 * selected by the main object's VoiceLang value: 0 gives the Spanish replies, 1 the English ones
 * and 2 the Italian ones. The constructor copies one set of keyword arrays into static fields, so
 * every reader of those statics sees whatever the most recently built instance chose. The reply,
 * ReplyOK and ReplyFail methods look up fixed phrases by key or index. ReplyName builds a spoken
 * name for a pending speech item from those phrases. The colour and replacement accessors pick the
 * table for the current language each time they are called.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.List;

class VoiceLanguage
{
	/**
	 * Owner object; its VoiceLang field is read on every call, so a language change there alters
	 * replies and colour tables without rebuilding this class.
	 */
	Main _main;
	/**
	 * Pairs of a full word and its short form for the active language; the first row of each
	 * variant is an empty pair. Static, so it is shared with every other instance.
	 */
	static String[][] roomrep;
	/**
	 * Instance tables, unlike the static roomrep; only the constructor reads them, copying one
	 * into roomrep.
	 */
	String[][] roomrep_sp = new String [][] { { "", "" }, { "Habitacion", "H." }, { "Galeria", "G." }, { "Balcon", "B." }, { "Izquierdo", "Izq." }, { "Derecho", "Der." }, { "Izquierda", "Izq." }, { "Derecha", "Der." }, { "Television", "TV" }, { "Televisor", "TV" }, { "Tele", "TV" }, { "Pasillo", "P." }, { "Baño", "B." } };
	String[][] roomrep_en = new String [][] { { "", "" }, { "Room", "R." }, { "Gallery", "G." }, { "Balcony", "B." }, { "Left", "L." }, { "Right", "R." }, { "Television", "TV" }, { "Tele", "TV" }, { "Hallway", "H." }, { "Bathroom", "B." } };
	String[][] roomrep_it = new String [][] { { "", "" }, { "Camera", "H." }, { "Galleria", "G." }, { "Balcone", "B" }, { "Sinestra", "Izq." }, { "Destra", "Der." }, { "TV", "TV" },{ "TV", "TV" }, { "TV", "TV" }, { "Corridoio", "P." }, { "Bagno", "B." } };

	/**
	 * Phrases accepted at the start of an utterance. The Spanish set also carries English words
	 * and is what VoiceLang 1 ends up with.
	 */
	static String[] sparseBegin;
	static String[] sparseBegin_sp = { "sophia", "sofia", "Quiero", "Sophia Quiero", "sofia Quiero", "sofía", "I am", "i'm" };
	static String[] sparseBegin_it = { "sophia", "sofia", "Voglio", "Sophia Voglio", "sofia Voglio", "sofía", "I am", "i'm" };

	/**
	 * Filler words for the active language. The Spanish set mixes in English words such as "the",
	 * "please" and "percent", which is how English input shares it.
	 */
	static String[] sparseMid;
	static String[] sparseMid_sp = { "'s", "color", "de", "of", "del", "en", "in", "el", "the", "a", "to", "al", "at", "la", "las", "los", "por", "please", "favor", "serias", "do you", "tan", "so kind", "amable", "ala", "to", "the", "in", "que", "that", "Ahora", "now", "podrias", "can you", "me", "podria", "at", "percent", "on", "up" };
	static String[] sparseMid_it = { "di", "of" , "del", "in", "il", "a", "al", "allo", "alla", "la", "le" , "per" , "please" , "saresti" , "cosi" , "amabile" , "alla"  , "che", "Ora", "potresti", "mi", "potrei", "all", "ai", "agli", "alle", "dal", "dagli", "dalle", "nel", "nello", "nella", "nei", "negli", "nelle", "sui", "sugli", "sulle", "Dal", "dallo", "dalla", "dall'", "dai", "dgli", "dalle", "del", "dello", "della", "dell", "dei", "degli", "delle", "del", "dello", "della", "dell", "dei", "degli", "delle", "sul", "sullo", "sulla", "sull", "sui", "sugli", "sulle", "i", "gli", "percentuale", "nell", "percento", "per", "cento", "lo", "l"};

	/**
	 * Keywords for switching something off. The Spanish set includes English verbs ("stop",
	 * "close", "shut"), and the duplicated "stop" entry has no effect beyond repetition.
	 */
	static String[] cmd_off;
	static String[] cmd_off_sp = { "Cerrar", "Apagar", "Mute", "Enmudecer", "Apagame", "kill", "Cerrame", "Bajame", "Desactivame", "Desactivar", "Baja", "Bajar", "Apagarme", "estoy llendo", "estoy yendo", "leaving", "Voy", "dejo", "Dejame", "Dejar", "stop", "Apaga", "Desactiva", "deactivate", "Guardame", "exiting", "stop", "finish", "shut", "store", "close", "closed" };
	static String[] cmd_off_it = { "Chiudere", "Spegnere", "Mute", "Silenziare",  "Spegnimi", "Chiudimi", "Abbassami", "Disattivami", "Disattivare", "Abbassare", "Spegnermi", "Vengo", "lascio", "lasciamo", "lasciare", "Spegni", "Disattiva", "Tienimi", "Scendere", "laciami", "salvami", "Apage", "Spegne", "Spegnere" };

	/**
	 * Keywords for switching something on or changing a value, with the same Spanish and English
	 * mix as cmd_off.
	 */
	static String[] cmd_on;
	static String[] cmd_on_sp = { "Abreme", "Abrir", "Open", "Prender", "Encender", "Ponerme", "Activar", "Prendeme", "Abrime", "Encendeme", "Levantame", "Levantar" , "Levantes", "Encienda","Enciendas", "Ver", "Subir", "Subi", "Subime", "Enciendame", "Subeme", "Sublime", "Subirme", "Prende", "Prenderme", "Activarme", "Activar", "Activame", "Cambiar","Cambiame", "Poner","Setear", "Poneme", "Pone", "Ponme", "Enciendeme", "entering", "start", "activate", "raise", "change", "begin"};
	static String[] cmd_on_it = { "Aprire", "Accendere", "Attivare", "Mettermi", "Accendi", "Accendimi", "Aprimi", "Accendimi", "Alzami", "Alzare" , "Alzi", "Accenda" , "Accenda", "Vedere", "Salire", "Tiramisu", "Accendimi", "Alzami", "Alzami", "Alzarmi", "Prendi","Accendermi", "Attivarmi", "Attivare", "Attivami", "Cambiare","Cambiami", "Mettere", "Mettimi", "Mettimi","Metti", "Accendimi", "Apri"};

	/**
	 * Room names checked by ReplyName; a room name that StartWith matches against this list gets
	 * reply("THE") instead of reply("THE_M") as its article. Only a Spanish variant exists.
	 */
	static String[] ReplyFem;
	static String[] ReplyFem_sp = { "Cocina", "Suite", "Habitacion", "Galeria", "Escalera", "Pileta" };

	/**
	 * Words for the half level; the 25 and 75 percent lists below follow the same pattern with
	 * multi-word phrases.
	 */
	static String[] Vhalf;
	static String[] Vhalf_sp = { "Mitad", "Medio", "Half", "Middle" };
	static String[] Vhalf_it = { "Mitad", "Medio", "Metà", "Mezzo"};

	static String[] V25percent;
	static String[] V25percent_sp = { "un cuarto", "quarter" };
	static String[] V25percent_it = { "un cuarto", "quarter", "un quarto" };

	static String[] V75percent;
	static String[] V75percent_sp = { "tres cuartos", "three quarters" };
	static String[] V75percent_it = { "tres cuartos", "three quarters", "tre quarti" };

	static String[] Vsmooth;
	static String[] Vsmooth_sp = { "tenue" };
	static String[] Vsmooth_it = { "tenue" };

	/**
	 * Status question phrases; the Italian array holds the same Spanish words as the Spanish one.
	 */
	static String[] cmd_ask;
	static String[] cmd_ask_sp = { "Estado", "Estado Estan", "Como Estan", "Como Esta", "Estan Prendidas", "Estan Apagadas", "Estan Abiertas", "Estan Cerradas" };
	static String[] cmd_ask_it = { "Estado", "Estado Estan", "Como Estan", "Como Esta", "Estan Prendidas", "Estan Apagadas", "Estan Abiertas", "Estan Cerradas" };

	/**
	 * Section keyword lists, one per device family (lights, alarm, audio, shaders, irrigation,
	 * info, stars, roof, scenes, mute). Each has a Spanish and an Italian variant, and the
	 * constructor swaps all of these together.
	 */
	static String[] secLigth;
	static String[] secLigth_sp = { "Luces", "Light", "Luz", "lamp", "led", "lights", "lamps", "LEDs" };
	static String[] secLigth_it = { "Luci", "Light", "Luce", "led", "LEDs" };

	static String[] secAlarm;
	static String[] secAlarm_sp = { "Alarma", "Alarm" };
	static String[] secAlarm_it = { "Alarma", "Allarme" };

	static String[] secAudio;
	static String[] secAudio_sp = { "Zona Audio", "Musica", "Music", "Audio", "audio zone"};
	static String[] secAudio_it = { "Zona Audio", "Musica", "Music", "Audio", "audio zone"};

	static String[] secShaders;
	static String[] secShaders_sp = { "Cortinas", "Shuters", "Shaders", "Cortina", "curtain", "screen", "curtains", "Corta" };
	static String[] secShaders_it = { "Cortinas", "Tende", "Tenda", "Cortina", "curtain", "screen", "curtains", "Corta" };

	static String[] secIrrig;
	static String[] secIrrig_sp = { "Zona Riego", "Riego", "Irrigation", "Regar", "irrigate", "spray", "wattering", "watering" };
	static String[] secIrrig_it = { "Zona Riego", "Riego", "Irrigation", "Regar", "irrigate", "spray", "wattering", "watering" };

	static String[] secInfo;
	static String[] secInfo_sp = { "Info", "Information", "Informacion" };
	static String[] secInfo_it = { "Info", "Information", "Informacion" };

	static String[] secStars;
	static String[] secStars_sp = { "Stars", "Estrellas", "Techo Estrellado", "Estrellas Techo" };
	static String[] secStars_it = {"Stars","Estrellas", "Tetto stellato", "Stellato tetto","Stelle"};

	static String[] secLiVo;
	static String[] secLiVo_sp = { "Techo", "Techo LiVo", "LiVo" };
	static String[] secLiVo_it = { "tetto","tetto LiVo", "LiVo" };

	static String[] secIrrigame;
	static String[] secIrrigame_sp = { "Regame", "Riegame", "Regalame", "Regarme", "watter", "water" };
	static String[] secIrrigame_it = { "Regame", "Riegame", "Regalame", "Regarme", "Irrigazione" };

	static String[] secScene;
	static String[] secScene_sp = { "Escena","Escenas", "Scene" };
	static String[] secScene_it = { "Escena","Escenas", "Scene" };

	static String[] secMute;
	static String[] secMute_sp = { "Silenciame", "Muteame", "Silenciar", "Mute" };
	static String[] secMute_it = { "Silenciame", "Muteame", "Silenciar", "Mute" };

	/**
	 * This list and the hot, cold and compound lists below have only a Spanish variant, so the
	 * constructor assigns them once and every language uses them.
	 */
	static String[] secHab;
	static String[] secHab_sp = { "Habitacion", "Ambiente", "Zona", "zone", "room", "bedroom" };

	static String[] secHot;
	static String[] secHot_sp = { "Hot", "Calor", "Modo Calor", "warm", "heat" };

	static String[] secCold;
	static String[] secCold_sp = { "Frio", "Cold", "Modo frio", "freeze", "cold mode" };

	/**
	 * Words that can open a compound command such as "turn ... off"; secCounpondOff holds the
	 * closing words.
	 */
	static String[] secCounpondStart;
	static String[] secCounpondStart_sp = { "turn","set","put", "CT", "Trendy", "Switch" };

	static String[] secCounpondOff;
	static String[] secCounpondOff_sp = { "off","down" };

	/**
	 * Pairs of a spoken word and the token it maps to, for example "Tres" to "3". If the pairs are
	 * applied in array order, "Aire Acondicionado" first becomes "AC Acondicionado" through the
	 * "Aire" row and then "AC" through the last row.
	 */
	static String[][] replace_sp = {{"Cero","0"}, {"Uno","1"}, {"Dos","2"}, {"Tres","3"}, {"Cuatro","4"}, {"Cinco","5"}, {"Seis","6"}, {"Siete","7"}, {"Ocho","8"}, {"Nueve","9"}, {"Aire","AC"}, {"AC Acondicionado","AC"}};
	static String[][] replace_en = {{"Zero","0"}, {"One","1"}, {"Two","2"}, {"Three","3"}, {"Four","4"}, {"Five","5"}, {"Six","6"}, {"Seven","7"}, {"Eight","8"}, {"Nine","9"}, {"Air conditioner","AC"}};
	static String[][] replace_it = {{"Zero","0"}, {"Uno","1"}, {"Due","2"}, {"Tre","3"}, {"Quattro","4"}, {"Cinque","5"}, {"Sei","6"}, {"Sete","7"}, {"Otto","8"}, {"Nove","9"}, {"Aria acondizionata","AC"}, {"Aria condizionata","AC"}};

	/**
	 * Colour name and hex text pairs. Several names share one value, for example "Rojo", "Roja"
	 * and "Colorado". Because ReverseColor returns the first match in array order, row order
	 * decides which of those names is spoken back.
	 */
	static String[][] Colors_sp = new String [][] { { "Azul", "0x0000FF" }, { "Rojo", "0xFF0000" },  { "Roja", "0xFF0000" }, { "Celeste", "0x00FFFF" }, { "Lila", "0xFF00FF" }, { "Blanco Calido", "0xFF000000" }, { "Naranja", "0xAC0F00" }, { "Verde", "0x00FF00" }, { "Colorado", "0xFF0000" }, { "Turquesa", "0x5DC1B9" }, { "Blanco Frio", "0xFF000050" }, { "Roja", "0xFF0000" }, { "Rojas", "0xFF0000" },{ "Blanca Frio", "0xFF000050" }, { "Verde Agua", "0x48B7A0" }, { "Blanca Calido", "0xFF000000" }, { "Agua Marina", "0xA839" }, {"Rosa", "0xFE3C3C"},{"Anaranjado","0xAC0F00"},{"Violeta","0xA32F90"},{"Amarillo", "0xF7F705"},{"Fucsia","0xF857F5"},{"Marrón","0x674019"} };
	static String[][] Colors_en = new String [][] { { "Blue", "0x0000FF" }, { "Red", "0xFF0000" }, { "Yellow", "0xF7F705" }, { "Cold white", "0xFF000050" }, { "Orange", "0xAC0F00" },  { "Green", "0x00FF00" },{ "turquoise", "0x5DC1B9" }, { "Warm white", "0xFF000000" },  { "Fuchsia", "0xF857F5" }, { "Brown", "0x674019" },{ "Violet", "0xA32F90" },{ "Purple", "0xA32F90" }};
	/**
	 * The Italian table repeats names such as "Rossa" and "Bianco Freddo". ColorList emits one
	 * item per row, so the repeats appear as separate items.
	 */
	static String[][] Colors_it = new String [][] { { "Azzurro", "0x0000FF" }, { "Rosso", "0xD48585" },  { "Rossa", "0xD48585" }, { "Rosa", "0xD48585" }, { "Celeste", "0x00FFFF" }, { "Viola", "0xFF00FF" }, { "Bianco Caldo", "0xFF000000" }, { "Arancione", "0xAC0F00" }, { "Verde", "0x00FF00" }, { "Colorato", "0xFF0000" }, { "Turchese", "0x5DC1B9" }, { "Bianco Freddo", "0xFF000050" }, { "Rossa", "0xD48585" }, { "Rose", "0xD48585" },{ "Bianco Freddo", "0xFF000050" }, { "Verde Aqua", "0x48B7A0" }, { "Bianca Caldo", "0xFF000000" }, { "Aqua Marina", "0xA839" }, { "Rossa", "0xD48585" }, { "Anarancione", "0xAC0F00" }, { "Viola", "0xA32F90" }, { "Giallo", "0xF7F705" }, { "Fucsia", "0xF857F5" }, { "Marrone", "0x674019" }, { "Blu", "0x0000FF" }};

	/**
	 * Loads the default lists first and then overrides them per language, so any VoiceLang other
	 * than 0 or 2 keeps the English room abbreviations with the Spanish keyword lists. Every
	 * assignment targets a static field, so building a second instance changes the tables for the
	 * first one as well.
	 */
	public VoiceLanguage(Main main)
	{
		_main = main;
		// Spanish word lists are the default; English only swaps the room abbreviations
		roomrep = roomrep_en;
		sparseBegin = sparseBegin_sp;
		sparseMid = sparseMid_sp;
		cmd_off = cmd_off_sp;
		cmd_on = cmd_on_sp;
		ReplyFem = ReplyFem_sp;
		Vhalf = Vhalf_sp;
		V25percent = V25percent_sp;
		V75percent = V75percent_sp;
		Vsmooth = Vsmooth_sp;
		cmd_ask = cmd_ask_sp;
		secLigth = secLigth_sp;
		secAlarm = secAlarm_sp;
		secAudio = secAudio_sp;
		secShaders = secShaders_sp;
		secIrrig = secIrrig_sp;
		secInfo = secInfo_sp;
		secStars = secStars_sp;
		secLiVo = secLiVo_sp;
		secIrrigame = secIrrigame_sp;
		secScene = secScene_sp;
		secMute = secMute_sp;
		secHab = secHab_sp;
		secHot = secHot_sp;
		secCold = secCold_sp;
		secCounpondStart = secCounpondStart_sp;
		secCounpondOff = secCounpondOff_sp;

		// Spanish uses the same keyword lists as the default and differs only in the room
		// abbreviation table.
		if (main.VoiceLang==0)
			roomrep = roomrep_sp;
		// Italian replaces most of the keyword lists but not secHab, secHot, secCold or the two
		// compound lists, which stay Spanish.
		if (main.VoiceLang==2)
		{
			roomrep = roomrep_it;
			sparseBegin = sparseBegin_it;
			sparseMid = sparseMid_it;
			cmd_off = cmd_off_it;
			cmd_on = cmd_on_it;
			ReplyFem = ReplyFem;
			Vhalf = Vhalf_it;
			V25percent = V25percent_it;
			V75percent = V75percent_it;
			Vsmooth = Vsmooth_it;
			cmd_ask = cmd_ask_it;
			secLigth = secLigth_it;
			secAlarm = secAlarm_it;
			secAudio = secAudio_it;
			secShaders = secShaders_it;
			secIrrig = secIrrig_it;
			secInfo = secInfo_it;
			secStars = secStars_it;
			secLiVo = secLiVo_it;
			secIrrigame = secIrrigame_it;
			secScene = secScene_it;
			secMute = secMute_it;
		}

	}

	/**
	 * Turns each apostrophe into a space, so "dall'acqua" becomes "dall acqua" and both parts can
	 * be handled as separate words. Every other character is left unchanged.
	 */
	public String RemoveLeters(String s)
	{
		return s.replace("'", " ");
	}


	/**
	 * Maps a fixed key such as "TURNING_ON" to the phrase for the current VoiceLang. The first
	 * equal key in that language's block wins, and an unknown key or an unknown language falls
	 * through to an empty string. Only the English block has "LIGHTS_NOT_FOUND", so Spanish and
	 * Italian return "" for it. "AND" keeps its surrounding spaces so that callers can concatenate
	 * names directly.
	 */
	public String reply(String r)
	{
		if (_main.VoiceLang==0)
		{
			if (r.equals("CODE_REQ"))
				return "Código Requerido";
			if (r.equals("TURNING_OFF"))
				return "Apagando";
			if (r.equals("SETTING"))
				return "Poniendo";
			if (r.equals("SETTING2"))
				return "Pongo";
			if (r.equals("AND"))
				return " y ";
			if (r.equals("MANY_TASKS"))
				return "Realizando tareas pedidas";
			if (r.equals("UNABLE_DIFFENCIATE"))
				return "Lo siento no puedo diferenciar entre";
			if (r.equals("TURNING_ON"))
				return "Prendiendo";
			if (r.equals("THE"))
				return "las";
			if (r.equals("COLD"))
				return "Frio";
			if (r.equals("HEAT"))
				return "Calor";
			if (r.equals("AT"))
				return "en";
			if (r.equals("DEGREE"))
				return "Grados";
			if (r.equals("CLOSING"))
				return "Cerrando";
			if (r.equals("OPENING"))
				return "Abriendo";
			if (r.equals("ACTIVATING"))
				return "Activando";
			if (r.equals("DEACTIVATING"))
				return "Desactivando";
			if (r.equals("MUTING"))
				return "Silenciando";
			if (r.equals("PASS_REQUIRE"))
				return "Esta acción requiere contraseña";
			if (r.equals("ROOM_NOT_FOUND"))
				return "La habitación aún no ha sido creada";
			if (r.equals("ALARM_NOT_FOUND"))
				return "La zona de alarma no se encuentra";
			if (r.equals("AUDIO_NOT_FOUND"))
				return "La zona de audio no se encuentra";
			if (r.equals("IRRIG_NOT_FOUND"))
				return "La zona de riego no se encuentra";
			if (r.equals("SHADERS_NOT_FOUND"))
				return "No existen cortinas en esta habitación";
			if (r.equals("STARS_NOT_FOUND"))
				return "No hay un techo de estrellas en esta habitación";
			if (r.equals("LIVO_NOT_FOUND"))
				return "No hay un techo livo en esta habitación";
			if (r.equals("IS"))
				return "Está";
			if (r.equals("DISABLE"))
				return "Desactivada";
			if (r.equals("ENABLE"))
				return "Activada";
			if (r.equals("CHANGING_TO"))
				return "Cambiando a";
			if (r.equals("LIGTHS"))
				return "Luces";
			if (r.equals("ALARM"))
				return "Alarma";
			if (r.equals("AUDIO"))
				return "Audio";
			if (r.equals("SHADERS"))
				return "Cortinas";
			if (r.equals("IRRIG_ZONE"))
				return "Zona de Riego";
			if (r.equals("INFO"))
				return "Info";
			if (r.equals("STARS"))
				return "Estrellas";
			if (r.equals("ROOM"))
				return "Habitación";
			if (r.equals("THE_M"))
				return "El";
			if (r.equals("IN"))
				return "en";
			if (r.equals("SCENE"))
				return "Escena";
			if (r.equals("ROOF"))
				return "Techo LiVo";
			if (r.equals("PLAYLIST"))
				return "PlayList";
			if (r.equals("IRRIG"))
				return "Riego";
			if (r.equals("PER_CENT"))
				return "por ciento";
			if (r.equals("SOME_FAILD"))
				return "Algunas acciones no han podido ser realizadas";

		}

		// The English block has the same keys as the Spanish one plus "LIGHTS_NOT_FOUND".
		if (_main.VoiceLang==1)
		{
			if (r.equals("CODE_REQ"))
				return "code Required";
			if (r.equals("TURNING_OFF"))
				return "Turning off";
			if (r.equals("SETTING"))
				return "Setting";
			if (r.equals("SETTING2"))
				return "Set";
			if (r.equals("AND"))
				return " and ";
			if (r.equals("MANY_TASKS"))
				return "Performing requested tasks";
			if (r.equals("UNABLE_DIFFENCIATE"))
				return "Sorry, can not difference between";
			if (r.equals("TURNING_ON"))
				return "Turning On";
			if (r.equals("THE"))
				return "The";
			if (r.equals("COLD"))
				return "Cold";
			if (r.equals("HEAT"))
				return "Heat";
			if (r.equals("AT"))
				return "At";
			if (r.equals("DEGREE"))
				return "Degree";
			if (r.equals("CLOSING"))
				return "Closing";
			if (r.equals("OPENING"))
				return "Opening";
			if (r.equals("ACTIVATING"))
				return "Activating";
			if (r.equals("DEACTIVATING"))
				return "Disabling";
			if (r.equals("MUTING"))
				return "Muting";
			if (r.equals("PASS_REQUIRE"))
				return "This action require password";
			if (r.equals("ROOM_NOT_FOUND"))
				return "The room was not create yet";
			if (r.equals("ALARM_NOT_FOUND"))
				return "The alarm zone is missing";
			if (r.equals("AUDIO_NOT_FOUND"))
				return "The audio zone is missing";
			if (r.equals("IRRIG_NOT_FOUND"))
				return "The irrig zone is missing";
			if (r.equals("SHADERS_NOT_FOUND"))
				return "There is not shaders in this room";
			if (r.equals("STARS_NOT_FOUND"))
				return "There is not stars sky in this room";
			if (r.equals("LIVO_NOT_FOUND"))
				return "There is not livo sky in this room";
			if (r.equals("LIGHTS_NOT_FOUND"))
				return "There aren't lights in this room";

			if (r.equals("LIGTHS"))
				return "Lights";
			if (r.equals("IS"))
				return "Is";
			if (r.equals("DISABLE"))
				return "Disable";
			if (r.equals("ENABLE"))
				return "Active";
			if (r.equals("CHANGING_TO"))
				return "Changing to";
			if (r.equals("ALARM"))
				return "Alarm";
			if (r.equals("AUDIO"))
				return "Audio";
			if (r.equals("SHADERS"))
				return "Courtains";
			if (r.equals("IRRIG_ZONE"))
				return "Irrigation zone";
			if (r.equals("INFO"))
				return "Info";
			if (r.equals("STARS"))
				return "Stars";
			if (r.equals("ROOM"))
				return "Room";
			if (r.equals("THE_M"))
				return "The";
			if (r.equals("IN"))
				return "in";
			if (r.equals("SCENE"))
				return "Scene";
			if (r.equals("ROOF"))
				return "LiVo Roof";
			if (r.equals("PLAYLIST"))
				return "PlayList";
			if (r.equals("IRRIG"))
				return "Irrigation";
			if (r.equals("PER_CENT"))
				return "percent";
			if (r.equals("SOME_FAILD"))
				return "Some actions could not be performed";

		}


		// The Italian block covers the same keys as the Spanish one.
		if (_main.VoiceLang==2)
		{
			if (r.equals("CODE_REQ"))
				return "Codici requesto";
			if (r.equals("TURNING_OFF"))
				return "Chiusura";
			if (r.equals("SETTING"))
				return "Mettendo";
			if (r.equals("SETTING2"))
				return "Mette";
			if (r.equals("AND"))
				return " e ";
			if (r.equals("MANY_TASKS"))
				return "Facciando compiti solicitada";
			if (r.equals("UNABLE_DIFFENCIATE"))
				return "escusa non posso diferenciare entra";
			if (r.equals("TURNING_ON"))
				return "Accendere";
			if (r.equals("THE"))
				return "le";
			if (r.equals("COLD"))
				return "Freddo";
			if (r.equals("HEAT"))
				return "Caldo";
			if (r.equals("AT"))
				return "in";
			if (r.equals("DEGREE"))
				return "Gradi";
			if (r.equals("CLOSING"))
				return "Chiusira";
			if (r.equals("OPENING"))
				return "Aprendo";
			if (r.equals("ACTIVATING"))
				return "Attivando";
			if (r.equals("DEACTIVATING"))
				return "Disattivando";
			if (r.equals("MUTING"))
				return "Silenciare";
			if (r.equals("PASS_REQUIRE"))
				return "Questa azione richiede parola d'ordine";
			if (r.equals("ROOM_NOT_FOUND"))
				return "La camera è stata ancora chiusa";
			if (r.equals("ALARM_NOT_FOUND"))
				return "La zona di allarme non è stata trovata";
			if (r.equals("AUDIO_NOT_FOUND"))
				return "La zona di audio non è stata trovata ";
			if (r.equals("IRRIG_NOT_FOUND"))
				return "La zona d´irrigazione non è stata trovata";
			if (r.equals("SHADERS_NOT_FOUND"))
				return "No esistere tende en questa camera";
			if (r.equals("STARS_NOT_FOUND"))
				return "Non avere un tetto stellato en questa camera";
			if (r.equals("LIVO_NOT_FOUND"))
				return " Non avere un tetto livo en questa camera";
			if (r.equals("IS"))
				return "è";
			if (r.equals("DISABLE"))
				return "Disattivada";
			if (r.equals("ENABLE"))
				return "Attivada";
			if (r.equals("CHANGING_TO"))
				return "Modificando a";
			if (r.equals("LIGTHS"))
				return "Luci";
			if (r.equals("ALARM"))
				return "Allarme";
			if (r.equals("AUDIO"))
				return "Audio";
			if (r.equals("SHADERS"))
				return "Tende";
			if (r.equals("IRRIG_ZONE"))
				return "Zona di irrigazione";
			if (r.equals("INFO"))
				return "Info";
			if (r.equals("STARS"))
				return "Estelle";
			if (r.equals("ROOM"))
				return "Camera";
			if (r.equals("THE_M"))
				return "Il";
			if (r.equals("IN"))
				return "in";
			if (r.equals("SCENE"))
				return "Scena";
			if (r.equals("ROOF"))
				return "Tetto Livo";
			if (r.equals("PLAYLIST"))
				return "PlayList";
			if (r.equals("IRRIG"))
				return "Irrigazione";
			if (r.equals("PER_CENT"))
				return "per cento";
			if (r.equals("SOME_FAILD"))
				return "Alcune azioni non possono essere eseguite";

		}
		// Reached for any key missing from the chosen block, and for every key when VoiceLang is
		// outside 0 to 2.
		return "";
	}

	/**
	 * Builds the spoken name of the item a pending speech refers to. Sections 0, 5, 10 and 12 with
	 * a room return straight away, for example " Luces Cocina" in Spanish. Sections 1, 3, 7 and 9
	 * only set a prefix and go on. Later steps can replace that prefix: when the section is
	 * negative, an item type with a matching label overwrites it.
	 */
	String ReplyName(PendingSpeech sp)
	{
		String r = "";
		// The section checks return early only when itemRoom is set. Without a room, section 0
		// skips this line and continues with an empty prefix.
		if (sp.Section==0 && sp.itemRoom!=null)
			return " " + reply("LIGTHS") + " " + sp.itemRoom.Name;

		if (sp.Section==1)
			r = " " + reply("ALARM") + " ";

		if (sp.Section==3)
			r = " " + reply("AUDIO") + " ";

		if (sp.Section==5 && sp.itemRoom!=null)
			return " " + reply("SHADERS") + " " + sp.itemRoom.Name;

		if (sp.Section==7)
			r = " " + reply("IRRIG_ZONE") + " ";

		if (sp.Section==9)
			r = " " + reply("INFO") + " ";

		if (sp.Section==10 && sp.itemRoom!=null)
			return " " + reply("STARS") + " " + sp.itemRoom.Name;

		if (sp.Section==12 && sp.itemRoom!=null)
			return " " + reply("ROOF") + " " + sp.itemRoom.Name;

		// With no item the answer names the room. For example, section 1 with room "Cocina" gives
		// " Alarma Cocina", and a negative section gives "Habitación Cocina" in Spanish. With
		// neither an item nor a room the result is an empty string.
		if (sp.item1==null)
		{
			if (sp.itemRoom==null)
				return "";

			String s = "";
			if (sp.Section<0)
				s = reply("ROOM")+" ";

			s += r + sp.itemRoom.Name;

			return s;
		}

		// From here item1 is not null. A negative section means no device family was named, so the
		// item type picks the label. Types outside the five listed leave the prefix empty.
		int t = sp.item1.Type;

		if (sp.Section<0)
		{
			if (t==DataBase.TYPE_SCENE)
				r = reply("SCENE") + " ";
			if (t==DataBase.TYPE_PLAYLIST)
				r = reply("PLAYLIST") + " ";
			if (t==DataBase.TYPE_ZONE_AUDIO)
				r = reply("AUDIO") + " ";
			if (t==DataBase.TYPE_ZONE_ALARM)
				r = reply("ALARM") + " ";
			if (t==DataBase.TYPE_RIEGO)
				r = reply("IRRIG") + " ";
		}

		// These types return their name without any room, even when one is set. TYPE_ROOF gets no
		// label from the negative-section block, so it returns just its name there.
		if (t==DataBase.TYPE_SCENE || //Scene
			t==DataBase.TYPE_ROOF ||
			t==DataBase.TYPE_PLAYLIST || //PlayList
			t==DataBase.TYPE_ZONE_AUDIO || //Aud
			t==DataBase.TYPE_ZONE_ALARM ) //Alarm
			return r + sp.item1.Name;

		// An empty room name ends the phrase at the item name. RoomName is dereferenced here, so
		// it must not be null.
		if (sp.item1.RoomName.equals(""))
			return r + sp.item1.Name;

		{
			// Appends the room with an article. For example, in Spanish an item "Lampara" in
			// "Cocina" gives "Lampara en las Cocina", because "Cocina" is in ReplyFem. A room that
			// is not listed gets "El" instead.
			String s = r + sp.item1.Name + " " + reply("IN") + " ";
			String de = reply("THE_M") + " ";
			if (sp.StartWith(sp.item1.RoomName, VoiceLanguage.ReplyFem)>=0)
				de = reply("THE")+" ";

			return s + de + sp.item1.RoomName;
		}

	}

	/**
	 * Returns an acknowledgement opener with the user's name and a trailing comma, for example "Ok
	 * Ana,". Only indexes 0 to 2 are defined, and any other index or language returns an empty
	 * string.
	 */
	public String ReplyOK(int i, String name)
	{
		if (_main.VoiceLang==0)
		{
			if (i==0)
				return "Muy Bien " + name + ",";
			if (i==1)
				return "Ok " + name + ",";
			if (i==2)
				return "Entendido " + name +",";
		}

		if (_main.VoiceLang==1)
		{
			if (i==0)
				return "Very good " + name + ",";
			if (i==1)
				return "Ok "+ name + ",";
			if (i==2)
				return "Understood " + name + ",";
		}

		if (_main.VoiceLang==2)
		{
			if (i==0)
				return "Molto Bene " + name + ",";
			if (i==1)
				return "Ok " + name + ",";
			if (i==2)
				return "Capito " + name + ",";
		}

		return "";
	}

	/**
	 * Returns a not-understood phrase for indexes 0 to 5. Index 5 does not use name, and an
	 * out-of-range index or unknown language gives an empty string.
	 */
	public String ReplyFail(int i, String name)
	{
		if (_main.VoiceLang==0)
		{
			if (i==0)
				return "Perdón " + name + " pero no te comprendo";
			if (i==1)
				return "No entiendo lo que quieres decir " + name;
			if (i==2)
				return "Me lo podrías repetir " + name + "?";
			if (i==3)
				return "No te entendí " + name + ", que es lo que quieres?";
			if (i==4)
				return "Discúlpame " + name + ", pero no te entendí";
			if (i==5)
				return "Podría repetir, por favor ";
		}
		if (_main.VoiceLang==1)
		{
			if (i==0)
				return "Sorry " + name + " but i do not understand";
			if (i==1)
				return "I do not understand what you are saying " + name;
			if (i==2)
				return "Can you repeat " + name + "?";
			if (i==3)
				return "I did not understand you " + name + ", what you are saying?";
			if (i==4)
				return "Apologize " + name + ", I did not understand";
			if (i==5)
				return "Can you repeat, please ";
		}
		if (_main.VoiceLang==2)
		{
			if (i==0)
				return "Escusa " + name + " pero non ti capisco";
			if (i==1)
				return "Non ti capisco che cosa vuoi dire " + name;
			if (i==2)
				return " Potresti ripetirme " + name + "?";
			if (i==3)
				return " Non ti ho capito " + name + ", che cosa vuoi dire?";
			if (i==4)
				return "Escusa " + name + ", per non ti ho capito";
			if (i==5)
				return "Potresti ripetirlo per me, per favore ";
		}
		return "";
	}

	/**
	 * Unlike reply, any VoiceLang other than 1 or 2, including an unknown value, gets the Spanish
	 * colour table rather than nothing.
	 */
	public String[][] getColorV()
	{
		if (_main.VoiceLang==1)
			return Colors_en;
		if (_main.VoiceLang==2)
			return Colors_it;
		return Colors_sp;
	}

	/**
	 * Linear search that compares the parsed hex of each row with the given value and returns the
	 * first matching name. Several names can share a value, so the Spanish lookup for the "Rojo"
	 * value returns "Rojo" rather than "Roja" or "Colorado". A value with no row gives an empty
	 * string. The parse is not wrapped in a try block here.
	 */
	public String ReverseColor(int color)
	{
		String[][] CV = Colors_sp;
		if (_main.VoiceLang==1)
			CV = Colors_en;
		if (_main.VoiceLang==2)
			CV = Colors_it;

		for (int i = 0 ; i < CV.length ; i++)
		{
			if (Int.ParseHex(CV[i][1])==color)
				return CV[i][0];
		}
		return "";
	}

	/**
	 * Wraps every row of the current colour table in a SpeechItem tagged with the caller's
	 * section, keeping table order and duplicates. A list is always returned, with one entry per
	 * row.
	 */
	public List<SpeechItem> ColorList(int Section)
	{
		List<SpeechItem> CV = new ArrayList<SpeechItem>();
		String[][] LCV = Colors_sp;
		if (_main.VoiceLang==1)
			LCV = Colors_en;
		if (_main.VoiceLang==2)
			LCV = Colors_it;

		for (int i = 0 ; i < LCV.length ; i++)
		{
			int color = 0;
			// When Int.ParseHex throws, the exception is swallowed and the item keeps colour 0
			// instead of the whole list failing.
			try
			{
				color = Int.ParseHex(LCV[i][1]);
			}
			catch (Exception e) {}

			CV.add(new SpeechItem(LCV[i][0], color, Section));
		}

		return CV;
	}

	/**
	 * Chooses the word-to-token pairs for the current language. Any VoiceLang that is not 1 or 2
	 * falls back to the Spanish pairs, the same fallback getColorV uses.
	 */
	String[][] ReplaceArray()
	{
		if (_main.VoiceLang==1)
			return replace_en;
		if (_main.VoiceLang==2)
			return replace_it;
		return replace_sp;

	}
}
