/*
 * Resolves drawables, colors and the background either from the app's built-in resources or from
 * an imported skin folder, as chosen by SkinSel. SetSkin records the choice, empties the drawable
 * cache and, for a non-zero choice, parses that skin's colors.xml into ColorList. getDrawable and
 * getColor then consult the cache, the skin files and the resources in turn, and each lookup falls
 * back to the resource when a skin file or value is missing. Skin files are read from
 * SKINS/<SkinName>/ under the app-private directory. NewSkinFile creates a folder through
 * DocumentFile, unpacks a zip stream into it and then switches to that skin.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SkinManager 
{
	/**
	 * Context used for every resource and private-directory lookup; it is not set in this class,
	 * so it must be assigned before the first lookup.
	 */
	Context _ctx;
	Main _main;
	/**
	 * 0 means built-in resources only; any other value makes lookups try the SkinName folder
	 * first.
	 */
	int    SkinSel = 0;	
	/**
	 * Folder name under SKINS that holds the active skin's png files and colors.xml.
	 */
	String SkinName = "";
	/**
	 * First <colors> element of the active skin's colors.xml, or null when there is none or it
	 * failed to parse, in which case getColor uses the resources.
	 */
	Element ColorList = null;
	/**
	 * Cache of resolved drawables keyed by resource id; FindImage searches it linearly and SetSkin
	 * empties it, so entries from two skins never mix.
	 */
	List<skinImage> Images = new ArrayList<skinImage>();
	
	public SkinManager(Main main)
	{
		// Only the Main reference is stored; _ctx stays null until assigned elsewhere.
		_main = main;
	}
	
	/**
	 * Lookup order is the cache, then the built-in resource when SkinSel is 0, else the mapped
	 * <name>.png from the skin folder with the resource as fallback. Id 0 yields null. The result
	 * is cached, so later calls for the same id return the same Drawable object until SetSkin
	 * clears the cache.
	 */
	public Drawable getDrawable(int id_in_R)
	{
		String s = "";
		if(id_in_R == 0) return null;
		Drawable Img =  FindImage(id_in_R);
		// A cache hit is returned without checking SkinSel, which is why every skin change must go
		// through SetSkin to clear the cache.
		if(Img != null) return Img; 
		
		if(SkinSel == 0)
		{
			// The built-in resource is cached as well, so repeat calls skip Resources.
			Img =  _ctx.getResources().getDrawable(id_in_R);
			AddImage(id_in_R,Img);
			return Img;
		}

		// Map the resource id to the image file name inside the skin folder
		if(id_in_R == R.drawable.users) s = "users";
		// Each test is independent, so when an id matches more than one line the last assignment
		// wins. Several ids share one file name, for example ic_suite and ic_suite2 both read
		// double_bed.png.
		if(id_in_R == R.drawable.ic_camera2) s = "camera";
		if(id_in_R == R.drawable.ic_finger) s = "finger";
		if(id_in_R == R.drawable.ic_ac) s = "ic_ac_off";
		if(id_in_R == R.drawable.ic_ac_off) s = "ic_ac_off";
		if(id_in_R == R.drawable.ac) s = "ic_ac_off";
		if(id_in_R == R.drawable.ic_ac_on) s = "ic_ac_on";
		if(id_in_R == R.drawable.alarm_on) s = "alarm_on";
		if(id_in_R == R.drawable.alarm_off) s = "alarm_off";
		if(id_in_R == R.drawable.alarm_warn) s = "alarm_warn";
		if(id_in_R == R.drawable.home) s = "home";
		if(id_in_R == R.drawable.apple_tv) s = "topbar";
		
		if(id_in_R == R.drawable.ic_balcony) s = "balcony";
		if(id_in_R == R.drawable.ic_shower) s = "shower";
		if(id_in_R == R.drawable.ic_hot2) s = "ic_hot";
		if(id_in_R == R.drawable.ic_cinema) s = "cinema";
		if(id_in_R == R.drawable.ic_kitchen) s = "kitchen";
		if(id_in_R == R.drawable.ic_dinner) s = "dinner";
		if(id_in_R == R.drawable.gear) s = "gear";
		if(id_in_R == R.drawable.ic_shader) s = "ic_shader";
		if(id_in_R == R.drawable.ic_scene) s = "scene";
		
		if(id_in_R == R.drawable.front) s = "front";
		
		if(id_in_R == R.drawable.ic_garage) s = "garage";
		if(id_in_R == R.drawable.ic_gym) s = "gym";
		if(id_in_R == R.drawable.ic_bed) s = "bed";
		if(id_in_R == R.drawable.ic_suite) s = "double_bed";
		if(id_in_R == R.drawable.ic_suite2) s = "double_bed";
		if(id_in_R == R.drawable.ic_washing) s = "wash";
		if(id_in_R == R.drawable.ic_living) s = "living";
		if(id_in_R == R.drawable.light_on) s = "light_on";
		if(id_in_R == R.drawable.light_off) s = "light_off";
		if(id_in_R == R.drawable.lightrgb_off) s = "lightrgb_off";
		if(id_in_R == R.drawable.lightrgb_on) s = "lightrgb_on";
		if(id_in_R == R.drawable.ic_mic) s = "ic_mic";
		if(id_in_R == R.drawable.ic_on) s = "ic_on";
		if(id_in_R == R.drawable.ic_off) s = "ic_off";
		if(id_in_R == R.drawable.ic_off2) s = "ic_off";
		if(id_in_R == R.drawable.apple_tv) s = "apple_tv";
		if(id_in_R == R.drawable.ic_parrila1) s = "bbq";
		if(id_in_R == R.drawable.ic_boiler) s = "boiler";
		if(id_in_R == R.drawable.chair_off) s = "chair_off";
		if(id_in_R == R.drawable.chair_on) s = "chair_on";
		if(id_in_R == R.drawable.ic_corridor) s = "corridor";
		if(id_in_R == R.drawable.dinner) s = "dinner";
		if(id_in_R == R.drawable.ic_front) s = "front";
		if(id_in_R == R.drawable.gear) s = "gear";
		if(id_in_R == R.drawable.ic_cold2) s = "ic_cold";
		if(id_in_R == R.drawable.info) s = "info";
		if(id_in_R == R.drawable.kitchen) s = "kitchen";
		if(id_in_R == R.drawable.page) s = "page";
		if(id_in_R == R.drawable.page_mute) s = "page_mute";
		if(id_in_R == R.drawable.ic_page2) s = "ic_page";
		if(id_in_R == R.drawable.ic_page) s = "ic_page";
		if(id_in_R == R.drawable.ic_playroom) s = "playroom";
		if(id_in_R == R.drawable.ic_pool_billiards) s = "pool";
		if(id_in_R == R.drawable.ic_pool) s = "pool2";
		if(id_in_R == R.drawable.proyector) s = "proyector";
		if(id_in_R == R.drawable.ic_radio3) s = "ic_radio";
		if(id_in_R == R.drawable.ic_radio3blue) s = "ic_radio";
		if(id_in_R == R.drawable.remote) s = "remote";
		if(id_in_R == R.drawable.scene) s = "scene";
		if(id_in_R == R.drawable.sensor_off) s = "sensor_off";
		if(id_in_R == R.drawable.sensor_on) s = "sensor_on";
		if(id_in_R == R.drawable.shower) s = "shower";
		if(id_in_R == R.drawable.ic_stair) s = "stair";
		if(id_in_R == R.drawable.wash) s = "wash";
		if(id_in_R == R.drawable.ic_garden) s = "garden";
		if(id_in_R == R.drawable.ic_park) s = "garden";
		if(id_in_R == R.drawable.ic_irrigation) s = "water_off";
		if(id_in_R == R.drawable.water_on) s = "water_on";
		if(id_in_R == R.drawable.ic_water) s = "ic_water";
		
		if(id_in_R == R.drawable.water_off) s = "water_off";
		if(id_in_R == R.drawable.frame) s = "frame";
		if(id_in_R == R.drawable.framelong) s = "framelong";
		if(id_in_R == R.drawable.knobh) s = "knobh";
		if(id_in_R == R.drawable.holeh) s = "holeh";
		if(id_in_R == R.drawable.dots) s = "dots";
		
		if(id_in_R == R.drawable.clock) s = "clock";
		
		if(id_in_R == R.drawable.ic_dresser) s = "dresser";
		if(id_in_R == R.drawable.energy) s = "energy";
		
		if(id_in_R == R.drawable.finger) s = "finger";
		if(id_in_R == R.drawable.folder) s = "folder";
		if(id_in_R == R.drawable.ic_alarm2) s = "ic_alarm";
		if(id_in_R == R.drawable.ic_pool2) s = "ic_pool";
		if(id_in_R == R.drawable.ic_pool) s = "ic_pool";
		if(id_in_R == R.drawable.ic_light) s = "ic_light";
		if(id_in_R == R.drawable.mic_on) s = "mic_on";
		if(id_in_R == R.drawable.mp3) s = "mp3";
		if(id_in_R == R.drawable.off) s = "off";
		if(id_in_R == R.drawable.play) s = "play";
		if(id_in_R == R.drawable.stop) s = "stop";
		if(id_in_R == R.drawable.playlist) s = "playlist";
		if(id_in_R == R.drawable.playlist_blue) s = "playlist_blue";
		if(id_in_R == R.drawable.shader0) s = "shader0";
		if(id_in_R == R.drawable.shader1) s = "shader1";
		if(id_in_R == R.drawable.shader2) s = "shader2";
		if(id_in_R == R.drawable.shader3) s = "shader3";
		if(id_in_R == R.drawable.shader4) s = "shader4";
		if(id_in_R == R.drawable.shader5) s = "shader5";
		if(id_in_R == R.drawable.shader6) s = "shader6";
		if(id_in_R == R.drawable.shader7) s = "shader7";
		if(id_in_R == R.drawable.shader8) s = "shader8";
		if(id_in_R == R.drawable.shader9) s = "shader9";
		if(id_in_R == R.drawable.shader10) s = "shader10";
		if(id_in_R == R.drawable.socket_off) s = "socket_off";
		if(id_in_R == R.drawable.socket_on) s = "socket_on";
		if(id_in_R == R.drawable.others) s = "others";
		if(id_in_R == R.drawable.others_off) s = "others_off";
		if(id_in_R == R.drawable.ic_speaker) s = "ic_speaker";
		if(id_in_R == R.drawable.ic_speaker2) s = "ic_speaker";
		if(id_in_R == R.drawable.speaker_red) s = "speaker_red";
		if(id_in_R == R.drawable.speaker_on) s = "speaker_on";
		if(id_in_R == R.drawable.speaker_mute) s = "speaker_mute";
		if(id_in_R == R.drawable.star) s = "star";
		if(id_in_R == R.drawable.star_off) s = "star_off";
		if(id_in_R == R.drawable.ic_tender) s = "tender";
		if(id_in_R == R.drawable.ic_tool) s = "tool";
		if(id_in_R == R.drawable.tv_off) s = "tv_off";
		if(id_in_R == R.drawable.tv_on) s = "tv_on";
		if(id_in_R == R.drawable.ic_sinto) s = "ic_sinto";
		if(id_in_R == R.drawable.mic_off) s = "mic_off";
		if(id_in_R == R.drawable.frame_sel) s = "frame_sel";
		if(id_in_R == R.drawable.door2) s = "door";
		if(id_in_R == R.drawable.ic_door) s = "door";
		
		if(id_in_R == R.drawable.facereader) s = "face_reader";
		if(id_in_R == R.drawable.cardreader) s = "cardreader";
		if(id_in_R == R.drawable.fan) s = "fan";
		if(id_in_R == R.drawable.fan_off) s = "fan_off";
		if(id_in_R == R.drawable.white_extracoficial) s = "fan_off";
		if(id_in_R == R.drawable.ic_field) s = "field";
		if(id_in_R == R.drawable.ic_fridge) s = "fridge";
		if(id_in_R == R.drawable.ic_gallery) s = "gallery";
		if(id_in_R == R.drawable.gate_close) s = "gate_close";
		if(id_in_R == R.drawable.gate_open) s = "gate_open";
		if(id_in_R == R.drawable.ic_cocktail) s = "cocktail";
		if(id_in_R == R.drawable.finger_face_card) s = "finger_face_card";
		if(id_in_R == R.drawable.gate_close2) s = "gate_close2";
		if(id_in_R == R.drawable.generator) s = "generator";
		if(id_in_R == R.drawable.hand) s = "hand";
		if(id_in_R == R.drawable.ic_lavatory) s = "lavatory";
		if(id_in_R == R.drawable.ic_office) s = "office";
		if(id_in_R == R.drawable.ic_poker) s = "poker";
		if(id_in_R == R.drawable.pool) s = "pool";
		if(id_in_R == R.drawable.ic_pump) s = "pump";
		if(id_in_R == R.drawable.sat_dish) s = "sat_dish";
		if(id_in_R == R.drawable.ic_sauna) s = "sauna";
		if(id_in_R == R.drawable.ic_motorhome) s = "motorhome";
		if(id_in_R == R.drawable.ic_motorhome2) s = "motorhome2";
		if(id_in_R == R.drawable.ic_books) s = "books";
		if(id_in_R == R.drawable.ic_coffee) s = "coffee";
		if(id_in_R == R.drawable.ic_file) s = "file";
		if(id_in_R == R.drawable.ic_frontdesk) s = "front_desk";
		if(id_in_R == R.drawable.ic_key) s = "key";
		if(id_in_R == R.drawable.ic_library) s = "library";
		if(id_in_R == R.drawable.ic_toilet) s = "toilet";
		if(id_in_R == R.drawable.ic_water_dispenser) s = "water_dispenser";
		if(id_in_R == R.drawable.smoke) s = "smoke";
		if(id_in_R == R.drawable.smoke_red) s = "smoke_red";
		if(id_in_R == R.drawable.ic_socket) s = "socket";
		if(id_in_R == R.drawable.ic_solar) s = "solar";
		if(id_in_R == R.drawable.warning) s = "warning";
		if(id_in_R == R.drawable.ic_wind) s = "wind";
		if(id_in_R == R.drawable.ic_wine) s = "wine";
		if(id_in_R == R.drawable.ic_quincho) s = "quincho";
		
		// These thermostat entries keep the resource name unchanged as the file name; an id found
		// nowhere in this chain leaves s empty.
		if(id_in_R == R.drawable.t_off_15m) s = "t_off_15m";
		if(id_in_R == R.drawable.t_off_15) s = "t_off_15";
		if(id_in_R == R.drawable.t_off_16) s = "t_off_16";
		if(id_in_R == R.drawable.t_off_17) s = "t_off_17";
		if(id_in_R == R.drawable.t_off_18) s = "t_off_18";
		if(id_in_R == R.drawable.t_off_19) s = "t_off_19";
		if(id_in_R == R.drawable.t_off_20) s = "t_off_20";
		if(id_in_R == R.drawable.t_off_21) s = "t_off_21";
		if(id_in_R == R.drawable.t_off_22) s = "t_off_22";
		if(id_in_R == R.drawable.t_off_23) s = "t_off_23";
		if(id_in_R == R.drawable.t_off_24) s = "t_off_24";
		if(id_in_R == R.drawable.t_off_25) s = "t_off_25";
		if(id_in_R == R.drawable.t_off_26) s = "t_off_26";
		if(id_in_R == R.drawable.t_off_27) s = "t_off_27";
		if(id_in_R == R.drawable.t_off_28) s = "t_off_28";
		if(id_in_R == R.drawable.t_off_29) s = "t_off_29";
		if(id_in_R == R.drawable.t_off_30) s = "t_off_30";
		if(id_in_R == R.drawable.t_off_30p) s = "t_off_30p";
		
		if(id_in_R == R.drawable.ts_heat_15) s = "ts_heat_15";
		if(id_in_R == R.drawable.ts_heat_16) s = "ts_heat_16";
		if(id_in_R == R.drawable.ts_heat_17) s = "ts_heat_17";
		if(id_in_R == R.drawable.ts_heat_18) s = "ts_heat_18";
		if(id_in_R == R.drawable.ts_heat_19) s = "ts_heat_19";
		if(id_in_R == R.drawable.ts_heat_20) s = "ts_heat_20";
		if(id_in_R == R.drawable.ts_heat_21) s = "ts_heat_21";
		if(id_in_R == R.drawable.ts_heat_22) s = "ts_heat_22";
		if(id_in_R == R.drawable.ts_heat_23) s = "ts_heat_23";
		if(id_in_R == R.drawable.ts_heat_24) s = "ts_heat_24";
		if(id_in_R == R.drawable.ts_heat_25) s = "ts_heat_25";
		if(id_in_R == R.drawable.ts_heat_26) s = "ts_heat_26";
		if(id_in_R == R.drawable.ts_heat_27) s = "ts_heat_27";
		if(id_in_R == R.drawable.ts_heat_28) s = "ts_heat_28";
		if(id_in_R == R.drawable.ts_heat_29) s = "ts_heat_29";
		if(id_in_R == R.drawable.ts_heat_30) s = "ts_heat_30";
		if(id_in_R == R.drawable.ts_heat_30p) s = "ts_heat_30p";
		
		if(id_in_R == R.drawable.t_heat_15m) s = "t_heat_15m";
		if(id_in_R == R.drawable.t_heat_15) s = "t_heat_15";
		if(id_in_R == R.drawable.t_heat_16) s = "t_heat_16";
		if(id_in_R == R.drawable.t_heat_17) s = "t_heat_17";
		if(id_in_R == R.drawable.t_heat_18) s = "t_heat_18";
		if(id_in_R == R.drawable.t_heat_19) s = "t_heat_19";
		if(id_in_R == R.drawable.t_heat_20) s = "t_heat_20";
		if(id_in_R == R.drawable.t_heat_21) s = "t_heat_21";
		if(id_in_R == R.drawable.t_heat_22) s = "t_heat_22";
		if(id_in_R == R.drawable.t_heat_23) s = "t_heat_23";
		if(id_in_R == R.drawable.t_heat_24) s = "t_heat_24";
		if(id_in_R == R.drawable.t_heat_25) s = "t_heat_25";
		if(id_in_R == R.drawable.t_heat_26) s = "t_heat_26";
		if(id_in_R == R.drawable.t_heat_27) s = "t_heat_27";
		if(id_in_R == R.drawable.t_heat_28) s = "t_heat_28";
		if(id_in_R == R.drawable.t_heat_29) s = "t_heat_29";
		if(id_in_R == R.drawable.t_heat_30) s = "t_heat_30";
		if(id_in_R == R.drawable.t_heat_30p) s = "t_heat_30p";
		
		if(id_in_R == R.drawable.ts_cold_15) s = "ts_cold_15";
		if(id_in_R == R.drawable.ts_cold_16) s = "ts_cold_16";
		if(id_in_R == R.drawable.ts_cold_17) s = "ts_cold_17";
		if(id_in_R == R.drawable.ts_cold_18) s = "ts_cold_18";
		if(id_in_R == R.drawable.ts_cold_19) s = "ts_cold_19";
		if(id_in_R == R.drawable.ts_cold_20) s = "ts_cold_20";
		if(id_in_R == R.drawable.ts_cold_21) s = "ts_cold_21";
		if(id_in_R == R.drawable.ts_cold_22) s = "ts_cold_22";
		if(id_in_R == R.drawable.ts_cold_23) s = "ts_cold_23";
		if(id_in_R == R.drawable.ts_cold_24) s = "ts_cold_24";
		if(id_in_R == R.drawable.ts_cold_25) s = "ts_cold_25";
		if(id_in_R == R.drawable.ts_cold_26) s = "ts_cold_26";
		if(id_in_R == R.drawable.ts_cold_27) s = "ts_cold_27";
		if(id_in_R == R.drawable.ts_cold_28) s = "ts_cold_28";
		if(id_in_R == R.drawable.ts_cold_29) s = "ts_cold_29";
		if(id_in_R == R.drawable.ts_cold_30) s = "ts_cold_30";
		if(id_in_R == R.drawable.ts_cold_30p) s = "ts_cold_30p";
		
		if(id_in_R == R.drawable.t_cold_15m) s = "t_cold_15m";
		if(id_in_R == R.drawable.t_cold_15) s = "t_cold_15";
		if(id_in_R == R.drawable.t_cold_16) s = "t_cold_16";
		if(id_in_R == R.drawable.t_cold_17) s = "t_cold_17";
		if(id_in_R == R.drawable.t_cold_18) s = "t_cold_18";
		if(id_in_R == R.drawable.t_cold_19) s = "t_cold_19";
		if(id_in_R == R.drawable.t_cold_20) s = "t_cold_20";
		if(id_in_R == R.drawable.t_cold_21) s = "t_cold_21";
		if(id_in_R == R.drawable.t_cold_22) s = "t_cold_22";
		if(id_in_R == R.drawable.t_cold_23) s = "t_cold_23";
		if(id_in_R == R.drawable.t_cold_24) s = "t_cold_24";
		if(id_in_R == R.drawable.t_cold_25) s = "t_cold_25";
		if(id_in_R == R.drawable.t_cold_26) s = "t_cold_26";
		if(id_in_R == R.drawable.t_cold_27) s = "t_cold_27";
		if(id_in_R == R.drawable.t_cold_28) s = "t_cold_28";
		if(id_in_R == R.drawable.t_cold_29) s = "t_cold_29";
		if(id_in_R == R.drawable.t_cold_30) s = "t_cold_30";
		if(id_in_R == R.drawable.t_cold_30p) s = "t_cold_30p";
		
		if(id_in_R == R.drawable.weather_cloud_moon) s = "weather_cloud_moon";
		if(id_in_R == R.drawable.weather_cloud_night) s = "weather_cloud_night";
		if(id_in_R == R.drawable.weather_cloud_sun) s = "weather_cloud_sun";
		if(id_in_R == R.drawable.weather_lightning) s = "weather_lightning";
		if(id_in_R == R.drawable.weather_moon) s = "weather_moon";
		if(id_in_R == R.drawable.weather_rain) s = "weather_rain";
		if(id_in_R == R.drawable.weather_snow) s = "weather_snow";
		if(id_in_R == R.drawable.weather_sun) s = "weather_sun";
		if(id_in_R == R.drawable.weather_wind) s = "weather_wind";		
		if(id_in_R == R.drawable.weather_cloud_day) s = "weather_cloud_day";
		
		if(id_in_R == R.drawable.shape_amenities) s = "shape_amenities";
		
		// Only ids mapped above are looked up on disk; an unmapped id never touches the file
		// system and goes straight to the resource.
		if(s.equals("") == false)
		{			
			Img = LoadFileImg(s);			
		}
		// Covers both an unmapped id and a mapped file that is missing or could not be loaded.
		if(Img == null) Img =  _ctx.getResources().getDrawable(id_in_R);
		
		// Whichever drawable was chosen is cached, including a fallback resource, so a png added
		// to the skin folder later is not seen until SetSkin clears the cache.
		AddImage(id_in_R,Img);
		return Img;
	}
	
	/**
	 * Only R.color.topbar and R.color.bottombar can be overridden by a skin. Id 0 returns 0, and
	 * SkinSel 0 or any other id goes to the resources. Colors are not cached and are read from
	 * ColorList on every call.
	 */
	public int getColor(int id_in_R)
	{
		String s = "";
		if(id_in_R == 0) return 0;
		if(SkinSel == 0) return _ctx.getResources().getColor(id_in_R);
		
		if(id_in_R == R.color.topbar) s = "topbar";
		if(id_in_R == R.color.bottombar) s = "bottombar";
		
		if(s.equals("")) return _ctx.getResources().getColor(id_in_R);
		
		// Values in colors.xml are read as hex. When the tag or colors.xml is missing, getValue
		// yields "" and the resource color is used instead.
		if("".equals(getValue(s,ColorList))) return _ctx.getResources().getColor(id_in_R);
		// getValue runs a second time for the same tag, and its text is handed to Int.ParseHex
		// through getValuei.
		return getValuei(s,ColorList);
	}
	
	/**
	 * Loads background.png from the skin folder when SkinSel is non-zero, and otherwise, or when
	 * that file yields nothing, the built-in background resource. The result is not put in the
	 * image cache.
	 */
	public Drawable Background(Context ctx)
	{
		Drawable d;
		if(SkinSel == 0) return _ctx.getResources().getDrawable(R.drawable.background);
		d = LoadFileImg("background");
		if(d == null) d = _ctx.getResources().getDrawable(R.drawable.background);
		return d;
	}
	
	/**
	 * Appends without checking for an existing entry. getDrawable only calls it after FindImage
	 * missed, so each id is added once per cache lifetime. A null drawable is skipped, so a failed
	 * load is tried again on the next call.
	 */
	void AddImage(int id_in_R,Drawable img)
	{
		skinImage newImage;
		
		if(id_in_R == 0) return;
		if(img == null) return;
		newImage = new skinImage();
		newImage.r = id_in_R;
		newImage.d = img;
		Images.add(newImage);
	}
	
	/**
	 * Returns the drawable of the first entry whose id matches; null means the id is not cached.
	 */
	Drawable FindImage(int id_in_R)
	{
		if(id_in_R == 0) return null;
		for(int n=0;n<Images.size();n++) 
		{
			if(Images.get(n).r == id_in_R) return Images.get(n).d;
		}
		return null;
	}
	
	/**
	 * Names come from DocumentFile.ListDir for the SKINS folder; a null result becomes an empty
	 * array, so callers can iterate without a null check.
	 */
	public String[] getList()
	{
		String s[]; 
		
		s = DocumentFile.ListDir(_ctx,"SKINS");
		if(s != null) return s;		
		return new String[0];
	}
	
	/**
	 * Returns -1 when CreateDir gives back an empty path, -2 when unpackZip reports a negative
	 * result, and 1 on success. The archive is unpacked before SetSkin because SetSkin(1, name)
	 * immediately reads colors.xml through getFile.
	 */
	int NewSkinFile(String name, InputStream in)
	{
		String path = "";
		
		path = DocumentFile.CreateDir(_ctx,new String[]{"SKINS",name});
		if(path.equals("")) return -1;
		if(ZipUtils.unpackZip(path,in) < 0) return -2;
		// Records the name on the Main instance's _skin field as well; SetSkin then sets this
		// object's SkinName.
		_main._skin.SkinName = name;
		SetSkin(1,name);
		return 1;
	}
	
	/**
	 * Deletes depth-first, removing files directly and each directory after its contents, because
	 * File.delete does not remove a non-empty directory. A path that does not exist is ignored,
	 * and delete results are not checked.
	 */
	void DeleteAllFiles(File f)
	{
		int n;
	
		if(f.exists() == false) return;
		if(f.isDirectory() == false)
		{
			f.delete();
			return;
		}
		File[] files = f.listFiles();
		for(n=0;n<files.length;n++)
		{
			DeleteAllFiles(files[n]);
		}
		f.delete();
	}
	
	/**
	 * The cache is cleared on every call, including a switch back to 0, so drawables from the
	 * previous skin are never returned. With sel 0 ColorList keeps its old value, but getColor
	 * does not read it in that case.
	 */
	public void SetSkin(int sel, String name)
	{
		SkinSel = sel;
		SkinName = name;
		Images.clear();
		if(SkinSel != 0) LoadSkinFile();
	}
	
	/**
	 * Builds SKINS/<SkinName>/<name> under the app-private directory from getDir. It returns the
	 * file only when every level exists and the target is not a directory, and returns null
	 * otherwise or on any exception.
	 */
	File getFile(String name)
	{
		File dir,dir2,file;		
		
		try{
		dir = _ctx.getDir("", Context.MODE_PRIVATE);
		dir2 = new File(dir,"SKINS");
		if(dir2.exists() == false) return null;
		dir2 = new File(dir2,SkinName);
		if(dir2.exists() == false) return null;
		if(dir2.isDirectory() == false) return null;
		file = new File(dir2,name);
		if(file.exists() == false) return null;
		if(file.isDirectory()) return null;		
		return file;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Appends .png to the name. When getFile returns null, the getAbsolutePath call throws, the
	 * catch leaves d null and callers fall back to the built-in resource.
	 */
	Drawable LoadFileImg(String name)
	{
		File file;
		Drawable d = null;
		
		try{
			file = getFile(name+".png");
			d = Drawable.createFromPath(file.getAbsolutePath());
		}catch(Exception e)
		{
		}
		return d;
	}
	
	/**
	 * Returns the value of the first child of the first descendant element named item. For
	 * example, <colors><topbar>text</topbar></colors> with item "topbar" gives "text". A null
	 * element, a missing tag or an element with no children each give "".
	 */
	String getValue(String item, Element element)
	{
		NodeList nodes;
		Node node;
		
		if(element == null) return "";
		nodes = element.getElementsByTagName(item);
		if(nodes == null) return ""; 
		if(nodes.getLength() < 1) return "";
		node = nodes.item(0);
		if(node == null) return ""; 
		nodes = node.getChildNodes();
		if(nodes == null) return "";
		if(nodes.getLength() < 1) return "";
		node = nodes.item(0);
		if(node == null) return "";
		return node.getNodeValue();
	}
	
	/**
	 * Delegates the text from getValue to Int.ParseHex; getColor checks for an empty value before
	 * calling this.
	 */
	int getValuei(String item, Element element)	
	{
		return Int.ParseHex(getValue(item,element));
	}
	
	/**
	 * Reads colors.xml of the current SkinName and keeps its first <colors> element in ColorList.
	 * ColorList is cleared first, so a skin whose colors.xml is absent, fails to parse or lacks
	 * <colors> keeps no colors from the previous skin.
	 */
	void LoadSkinFile()
	{
		File file;
		NodeList nodes;
		Node node;
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document doc;
		
		ColorList = null;
		try{
			file = getFile("colors.xml");
			if(file == null) return;
			dbf = DocumentBuilderFactory.newInstance();
			// Skin files come from imported archives: refuse DTDs and entity expansion
			try{
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}catch(ParserConfigurationException e)
			{
			}
			// Still applied when the feature above is unsupported; that exception is swallowed so
			// parsing continues.
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			doc = db.parse(file);
			// getElementsByTagName searches the whole document, so <colors> need not be the root;
			// only the first match is used.
			nodes = doc.getElementsByTagName("colors");
			if(nodes.getLength() < 1) return;
			node = nodes.item(0);
			// The cast below is guarded by this check.
			if(node.getNodeType() != Node.ELEMENT_NODE) return;
			ColorList = (Element)node;
		}catch(Exception e)
		{
			e.printStackTrace();
			// Any parse or I/O failure leaves ColorList null, so getColor falls back to the
			// resources.
			ColorList = null;
		}		
	}
}
