/*
 * Keeps user-access-control state: a parsed tree (_ndFile) with USERS and PROFILES children, a
 * received profile node with its hash, and a profile read from a local per-server file. Edit
 * methods find the USER or PROFILE child with a given ID, write fields into that live node, then
 * marshal it and pass the text to _main._comm. List methods turn the tree into UAC_User and
 * UAC_Profile objects, either fresh or merged by ID into existing lists. The permission getters
 * check ModeControlUser first, then EnbProfSettings, and only then the local profile's fields.
 * getFile must have filled _ndFile before the file-based methods do more than return early or
 * return a default.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

class UAC_Manager {

	/**
	 * Parsed tree set by getFile; null before that or after a parse failure, and each method that
	 * reads it returns early or a default while it is null.
	 */
	Node _ndFile = null;
	/**
	 * Set by setProfile from received text; its HASH value is copied into _mHashProfile.
	 */
	Node _ndProfile = null;
	/**
	 * Node parsed from the local Profile_<ESN>.aap file by getLocalProfile, replaced on each call.
	 */
	Node _ndMyProfile = null;

	/**
	 * Empty while no profile has been received or after a failed parse; EnbProfSettings treats
	 * empty as "no profile restrictions".
	 */
	String _mHashProfile = "";
	String _hashTemp = "";

	List<UAC_User> _ListUsers = new ArrayList<UAC_User>();
	List<UAC_Profile> _ListProfiles = new ArrayList<UAC_Profile>();

	Main _main;
	/**
	 * Local profile read by the permission getters; EnbProfSettings reloads it on every call.
	 */
	UAC_Profile uac_profile;
	Context ctx;

	/**
	 * Field initialisers run before this body, so _ndMyProfile is still null here; uac_profile
	 * stays null and is loaded later by the getters.
	 */
	UAC_Manager(Main main) {
		_main = main;
		ctx = _main._skin._ctx;

		if (_ndMyProfile != null)
			uac_profile = getLocalProfile();
	}

	/**
	 * Returns a new profile: left as constructed when ModeControlUser is 0 or the file yields no
	 * node, otherwise filled from the file. The name joins the server ESN, e.g. ESN 1234 reads
	 * Profile_1234.aap.
	 */
	UAC_Profile getLocalProfile() {
		UAC_Profile myProfile = new UAC_Profile();
		if (_main.ModeControlUser > 0) {
			_ndMyProfile = Node.UnMarshal(DocumentFile.ReadFile(_main._mainact,
					"Profile_" + _main._db._dbServerESN + ".aap"));

			if (_ndMyProfile == null)
				return myProfile;
			setProfileNodeToUAC(_ndMyProfile, myProfile);
		}
		return myProfile;
	}

	void setNewUser(String Name, String Pass) { // Send Pass New User
		_main._comm.Send_NewUser(Name, Pass);
	}

	/**
	 * The SHA-1 hash of the new password is stored, not the text. An id absent from _ndFile gives
	 * a blank user, and setUserDetails then finds no node and sends nothing.
	 */
	void ChangeUserPassword(int id, String newPass) {
		UAC_User mUser = _main._uac_manager.getUserById(id);
		mUser.Pass = Crypto.sha1Hash(newPass);
		_main._uac_manager.setUserDetails(mUser);

	}

	/**
	 * position indexes IdsProfile, and the id found there becomes the user's profile before the
	 * user is sent.
	 */
	void ChangeUserProfile(int id, int position, int IdsProfile[]) {
		UAC_User mUser = _main._uac_manager.getUserById(id);
		mUser.Profile = IdsProfile[position];
		_main._uac_manager.setUserDetails(mUser);
	}

	/**
	 * Case-sensitive comparison; a null hashUser throws NullPointerException.
	 */
	boolean equalHashes(String hashUser, String hashServer) {
		boolean ok = false;
		if (hashUser.equals(hashServer))
			ok = true;
		return ok;
	}

	/**
	 * setNodeUserById writes the fields into the live node in _ndFile first, so the tree and the
	 * sent text hold the same values. Nothing is sent when _ndFile is null or no node matches.
	 */
	void setUserDetails(UAC_User setUser) {

		Node userDetails = _main._uac_manager.setNodeUserById(setUser);
		if (userDetails == null)
			return;

		String mUserDetails = "";
		mUserDetails = userDetails.Marshal();

		_main._comm.Send_UserDetails(setUser.Id, mUserDetails);

	}

	/**
	 * Builds one new user per USERS child, in tree order, leaving found unset. Returns an empty
	 * list, never null, when the node or its USERS child is missing.
	 */
	List<UAC_User> getListUsers(Node UAC_Node) {
		Node mNd = new Node("");

		List<UAC_User> Userslist = new ArrayList<UAC_User>();

		if (UAC_Node == null)
			return Userslist;

		mNd = UAC_Node.Child("USERS");

		if (mNd == null)
			return Userslist;

		for (int i = 0; i < mNd.Children(); i++) {
			Node ndu = mNd.Child(i);
			UAC_User userF = new UAC_User();

			userF.Id = ndu.Valuei("ID");
			userF.Profile = ndu.Valuei("PROFILE");
			userF.Name = ndu.Value("NAME");
			userF.Pass = ndu.Value("PASS");
			userF.Enb = ndu.Valuei("ENB");
			userF.Date_Limit = ndu.Valuei("DATE_LIMIT");
			userF.Date_Begin = ndu.Valuei("DATE_BEGIN");
			userF.Time_Begin = ndu.Valuei("TIME_BEGIN");
			userF.Date_End = ndu.Valuei("DATE_END");
			userF.Time_End = ndu.Valuei("TIME_END");
			Userslist.add(userF);
		}
		return Userslist;
	}

	/**
	 * Parses like getListUsers but returns null rather than an empty list when the node or USERS
	 * is missing, so a caller can tell absent data from an empty user set.
	 */
	List<UAC_User> getUserUpdate(Node user) {

		Node mNd = new Node("");
		List<UAC_User> Userslist = new ArrayList<UAC_User>();

		if (user == null)
			return null;
		mNd = user.Child("USERS");

		if (mNd == null)
			return null;
		for (int i = 0; i < mNd.Children(); i++) {
			Node ndu = mNd.Child(i);
			UAC_User userF = new UAC_User();

			userF.Id = ndu.Valuei("ID");
			userF.Profile = ndu.Valuei("PROFILE");
			userF.Name = ndu.Value("NAME");
			userF.Pass = ndu.Value("PASS");
			userF.Enb = ndu.Valuei("ENB");
			userF.Date_Limit = ndu.Valuei("DATE_LIMIT");
			userF.Date_Begin = ndu.Valuei("DATE_BEGIN");
			userF.Time_Begin = ndu.Valuei("TIME_BEGIN");
			userF.Date_End = ndu.Valuei("DATE_END");
			userF.Time_End = ndu.Valuei("TIME_END");
			Userslist.add(userF);
		}
		return Userslist;
	}

	/**
	 * Merges _ndFile's users into ListUsers in place and keeps the existing objects. Example: list
	 * ids {1,2} and file ids {2,3} refresh user 2, append user 3 and drop user 1, then the list is
	 * sorted by name. A null _ndFile or missing USERS returns with the list untouched.
	 */
	void updateListUsers(List<UAC_User> ListUsers) {
		if (_main._uac_manager._ndFile == null)
			return;

		Node mUsers = null;
		UAC_User userF;

		mUsers = _main._uac_manager._ndFile.Child("USERS");

		if (mUsers == null)
			return;
		int sw = 0;
		// Reset first; getUserNodeToUAC sets found back to 1 for each entry matched against the
		// file.
		for (int e = 0; e < ListUsers.size(); e++)
			ListUsers.get(e).found = 0;
		for (int i = 0; i < mUsers.Children(); i++) {
			Node ndu = mUsers.Child(i);
			sw = 0;

			// The inner loop does not stop at a match, so every list entry sharing that Id is
			// refreshed.
			for (int e = 0; e < ListUsers.size(); e++) {
				if (ListUsers.get(e).Id == ndu.Valuei("ID")) {
					getUserNodeToUAC(ndu, ListUsers.get(e));
					sw = 1;
				}
			}

			if (sw == 0) {
				userF = new UAC_User();
				getUserNodeToUAC(ndu, userF);
				ListUsers.add(userF);
			}
		}

		// Drop users no longer present in the file
		int i = 0;
		// i advances only when nothing was removed, because a removal shifts the next entry into
		// position i.
		while (i < ListUsers.size()) {
			if (ListUsers.get(i).found == 0) {
				ListUsers.remove(i);
				continue;
			}
			i++;
		}

		Frag_UACList.OrdenarUsersByName(ListUsers);
	}

	/**
	 * Besides copying every field, sets found to 1, which keeps the object through the removal
	 * pass in updateListUsers.
	 */
	void getUserNodeToUAC(Node ndu, UAC_User userF) {
		userF.Id = ndu.Valuei("ID");
		userF.Profile = ndu.Valuei("PROFILE");
		userF.Name = ndu.Value("NAME");
		userF.Pass = ndu.Value("PASS");
		userF.Enb = ndu.Valuei("ENB");
		userF.Date_Limit = ndu.Valuei("DATE_LIMIT");
		userF.Date_Begin = ndu.Valuei("DATE_BEGIN");
		userF.Time_Begin = ndu.Valuei("TIME_BEGIN");
		userF.Date_End = ndu.Valuei("DATE_END");
		userF.Time_End = ndu.Valuei("TIME_END");
		userF.found = 1;
	}

	/**
	 * Returns the last USERS child whose ID equals id. With no match it returns a new empty node
	 * rather than null; null comes back only when safe is null.
	 */
	Node setNodeUserById(Node safe, int id) {
		Node userNode = new Node("");

		Node ndusers = new Node("");

		if (safe == null)
			return null;

		Node usersNode = safe.Child("USERS");

		for (int i = 0; i < usersNode.Children(); i++) {
			ndusers = usersNode.Child(i);

			UAC_User userF = new UAC_User();
			userF.Id = ndusers.Valuei("ID");

			if (id == userF.Id) {
				userNode = ndusers;
			}
		}
		return userNode;
	}

	/**
	 * Writes every field except ID into the first USERS child with the user's Id and returns that
	 * live node from _ndFile. Returns null when _ndFile is null or no ID matches.
	 */
	Node setNodeUserById(UAC_User setUser) {
		Node safe = new Node("");
		safe = _main._uac_manager._ndFile;
		Node usersNode;

		Node ndusers;

		if (safe == null)
			return null;

		usersNode = safe.Child("USERS");

		for (int i = 0; i < usersNode.Children(); i++) {
			ndusers = usersNode.Child(i);

			if (ndusers.Valuei("ID") == setUser.Id) {

				ndusers.Value("PROFILE", setUser.Profile);
				ndusers.Value("NAME", setUser.Name);
				ndusers.Value("PASS", setUser.Pass);
				ndusers.Value("ENB", setUser.Enb);
				ndusers.Value("DATE_LIMIT", setUser.Date_Limit);
				ndusers.Value("DATE_BEGIN", setUser.Date_Begin);
				ndusers.Value("TIME_BEGIN", setUser.Time_Begin);
				ndusers.Value("DATE_END", setUser.Date_End);
				ndusers.Value("TIME_END", setUser.Time_End);

				return ndusers;
			}
		}
		return null;
	}

	/**
	 * Writes the same fields as setNodeUserById(UAC_User), but goes on through all children, so
	 * every node with that ID is updated, and sends nothing.
	 */
	void updateFileUserById(UAC_User user) {

		if (_main._uac_manager._ndFile == null)
			return;

		Node mUsers = null;

		mUsers = _main._uac_manager._ndFile.Child("USERS");

		for (int i = 0; i < mUsers.Children(); i++) {
			Node ndu = mUsers.Child(i);

			if (ndu.Valuei("ID") == user.Id) {
				ndu.Value("PROFILE", user.Profile);
				ndu.Value("NAME", user.Name);
				ndu.Value("PASS", user.Pass);
				ndu.Value("ENB", user.Enb);
				ndu.Value("DATE_LIMIT", user.Date_Limit);
				ndu.Value("DATE_BEGIN", user.Date_Begin);
				ndu.Value("TIME_BEGIN", user.Time_Begin);
				ndu.Value("DATE_END", user.Date_End);
				ndu.Value("TIME_END", user.Time_End);
			}
		}
	}

	void deleteFileUserById(int id) {

		if (_main._uac_manager._ndFile == null)
			return;

		Node mUsers = _main._uac_manager._ndFile.Child("USERS");

		for (int i = 0; i < mUsers.Children(); i++) {

			if (mUsers.Child(i).Valuei("ID") == id)
				mUsers.Remove(i);
		}
	}

	/**
	 * Counts users with full rights: profile id 0 counts directly, and a positive id counts when
	 * that profile has Admin_Users above 0. Example: users on profiles 0, 3 (admin) and 5 (not
	 * admin) give 2; negative ids are never counted.
	 */
	int nFull_uProg_Profiles() {
		if (_main._uac_manager._ndFile == null)
			return 0;

		Node mUsers = _main._uac_manager._ndFile.Child("USERS");
		int nFull = 0;
		for (int i = 0; i < mUsers.Children(); i++) {
			Node ndu = mUsers.Child(i);

			if (ndu.Valuei("PROFILE") == 0)
				nFull++;
			if (ndu.Valuei("PROFILE") > 0) {
				int idProfile = ndu.Valuei("PROFILE");
				UAC_Profile profile = _main._uac_manager
						.getProfileById(idProfile);

				if (profile.Admin_Users > 0)
					nFull++;
			}
		}
		return nFull;
	}

	void del_Send_User(int id) {
		_main._comm.Send_DeleteUser(id);
	}

	/**
	 * The new USER node holds only ID, PROFILE, NAME, PASS and ENB; no date or time fields are
	 * written.
	 */
	void addFileUser(UAC_User user) {

		if (_main._uac_manager._ndFile == null)
			return;

		Node mUsers = _main._uac_manager._ndFile.Child("USERS");

		if (mUsers == null)
			return;

		Node ndu = new Node("USER");
		ndu.Value("ID", user.Id);
		ndu.Value("PROFILE", user.Profile);
		ndu.Value("NAME", user.Name);
		ndu.Value("PASS", user.Pass);
		ndu.Value("ENB", user.Enb);

		mUsers.AddChild(ndu);
	}

	/**
	 * Parses the whole USERS list on each call. With no match, or with a null _ndFile, it returns
	 * a new blank user, never null.
	 */
	UAC_User getUserById(int id) {
		List<UAC_User> ListUsers = new ArrayList<UAC_User>();

		ListUsers = getListUsers(_main._uac_manager._ndFile);
		UAC_User user = new UAC_User();

		if (_main._uac_manager._ndFile == null)
			return user;

		for (int i = 0; i < ListUsers.size(); i++) {
			user = new UAC_User();
			if (id == ListUsers.get(i).Id) {
				user = ListUsers.get(i);
				break;
			}
		}
		return user;
	}

	void setNewProfile(String Name) { // send to server the New Profile
		_main._comm.Send_NewProfile(Name);
	}

	/**
	 * Sends the same request as setNewProfile; only the name goes out, with no source profile id.
	 */
	void setCloneProfile(String Name) {// send to server the New Profile
		_main._comm.Send_NewProfile(Name);
	}

	/**
	 * Appends a child named PROFILES under the PROFILES container. The readers pick children by
	 * index, so that child name is never checked.
	 */
	void addFileProfile(UAC_Profile profile) {

		if (_main._uac_manager._ndFile == null)
			return;

		Node mProfile = _main._uac_manager._ndFile.Child("PROFILES");

		if (mProfile == null)
			return;

		Node ndp = new Node("PROFILES");

		ndp.Value("HASH", profile.Hash);
		ndp.Value("NAME", profile.Name);
		ndp.Value("ID", profile.Id);
		ndp.Value("NOTIFY", profile.Notify);
		ndp.Value("ENB_PROG", profile.Enb_Prog);
		ndp.Value("ADMIN_USERS", profile.Admin_Users);
		ndp.Value("ACCESS_MODE", profile.Access_Mode);
		ndp.Value("CHANGE_CODE", profile.Change_Code);

		ndp.Value("DOW_TIME_BLOCK_ACCESS", profile.Dow_Time_Block_Access);
		ndp.Value("DOW_TIME_ACCESS", profile.Dow_Time_Access);

		ndp.Value("LIMIT_ACCESS", profile.Limit_Access);

		// Allowed_Ids is an int array, so it goes through ValueV; setProfileNodeToUAC reads it
		// back with ValueV too.
		ndp.ValueV("ALLOWED_IDS", profile.Allowed_Ids);
		ndp.Value("ALLOWED_CAMERAS", profile.Allowed_Cameras);
		ndp.Value("ALLOWED_IRRIG", profile.Allowed_Irrig);
		ndp.Value("ALLOWED_FINGER", profile.Allowed_Finger);
		ndp.Value("ALLOWED_ALARM", profile.Allowed_Alarm);
		ndp.Value("ALLOWED_AUDIO", profile.Allowed_Audio);
		ndp.Value("ALLOWED_PAGE", profile.Allowed_Page);
		ndp.Value("ALLOWED_POOL", profile.Allowed_Pool);
		ndp.Value("ALLOWED_SCENE", profile.Allowed_Scene);
		ndp.Value("ALLOWED_CONFORT", profile.Allowed_Confort);
		mProfile.AddChild(ndp);

		Log.i("something for break", "" + 0);
	}

	void deleteFileProfileById(int id) {

		if (_main._uac_manager._ndFile == null)
			return;

		Node mProfiles = _main._uac_manager._ndFile.Child("PROFILES");

		for (int i = 0; i < mProfiles.Children(); i++) {

			if (mProfiles.Child(i).Valuei("ID") == id)
				mProfiles.Remove(i);
		}
	}

	/**
	 * For a matching ID, getNodeProfile writes the fields into the first PROFILES child with that
	 * ID; ndp itself is only used for the comparison.
	 */
	void updateFileProfileById(UAC_Profile profile) {

		if (_main._uac_manager._ndFile == null)
			return;

		Node mProfiles = _main._uac_manager._ndFile.Child("PROFILES");

		for (int i = 0; i < mProfiles.Children(); i++) {
			Node ndp = mProfiles.Child(i);

			if (ndp.Valuei("ID") == profile.Id) {

				getNodeProfile(profile);
			}
		}
	}

	/**
	 * True at the first user whose PROFILE equals id; false when _ndFile is null or no user refers
	 * to it.
	 */
	boolean profileUsedByUser(int id) {

		if (_main._uac_manager._ndFile == null)
			return false;

		Node mUsers = null;
		mUsers = _main._uac_manager._ndFile.Child("USERS");

		for (int i = 0; i < mUsers.Children(); i++) {
			if (mUsers.Child(i).Valuei("PROFILE") == id)
				return true;
		}
		return false;
	}

	/**
	 * Works like setUserDetails: getNodeProfile updates the live PROFILES node, which is then
	 * marshalled and sent under the profile Id, and nothing is sent when no node matches.
	 */
	void setProfileDetails(UAC_Profile profile) {

		Node profileDetails = _main._uac_manager.getNodeProfile(profile);
		if (profileDetails == null)
			return;

		String mProfileDetails = "";
		mProfileDetails = profileDetails.Marshal();

		_main._comm.Send_DetailsProfile(profile.Id, mProfileDetails);
	}

	void del_Send_Profile(int id) {
		_main._comm.Send_DeleteProfile(id);
	}

	/**
	 * Same in-place merge as updateListUsers, keyed by profile ID: refresh matches, append new
	 * ones, drop entries left at found 0, then sort by name.
	 */
	void updateListProfiles(List<UAC_Profile> ListProfiles) {
		if (_main._uac_manager._ndFile == null)
			return;

		Node mProfiles = null;
		UAC_Profile profile;

		mProfiles = _main._uac_manager._ndFile.Child("PROFILES");

		if (mProfiles == null)
			return;

		int sw = 0;
		for (int e = 0; e < ListProfiles.size(); e++)
			ListProfiles.get(e).found = 0;
		for (int i = 0; i < mProfiles.Children(); i++) {
			Node ndp = mProfiles.Child(i);

			sw = 0;

			for (int e = 0; e < ListProfiles.size(); e++) {
				if (ListProfiles.get(e).Id == ndp.Valuei("ID")) {
					setProfileNodeToUAC(ndp, ListProfiles.get(e));
					sw = 1;
				}
			}

			if (sw == 0) {
				profile = new UAC_Profile();
				setProfileNodeToUAC(ndp, profile);
				ListProfiles.add(profile);
			}
		}

		// Drop profiles no longer present in the file
		int i = 0;
		while (i < ListProfiles.size()) {
			if (ListProfiles.get(i).found == 0) {
				ListProfiles.remove(i);
				continue;
			}
			i++;
		}
		Frag_UACList.OrdenarProfilesByName(ListProfiles);
	}

	/**
	 * A null node leaves the profile untouched, found included. Dow_Time_Access stays raw text,
	 * parsed later by getDow_Time_Access.
	 */
	void setProfileNodeToUAC(Node ndp, UAC_Profile profile) {
		if (ndp == null)
			return;

		profile.Hash = ndp.Value("HASH");
		profile.Name = ndp.Value("NAME");
		profile.Id = ndp.Valuei("ID");
		profile.Notify = ndp.Valuei("NOTIFY");
		profile.Enb_Prog = ndp.Valuei("ENB_PROG");
		profile.Admin_Users = ndp.Valuei("ADMIN_USERS");
		profile.Access_Mode = ndp.Valuei("ACCESS_MODE");
		profile.Change_Code = ndp.Valuei("CHANGE_CODE");

		profile.Dow_Time_Block_Access = ndp.Valuei("DOW_TIME_BLOCK_ACCESS");
		profile.Dow_Time_Access = ndp.Value("DOW_TIME_ACCESS");

		profile.Limit_Access = ndp.Valuei("LIMIT_ACCESS");

		profile.Allowed_Ids = ndp.ValueV("ALLOWED_IDS");
		profile.Allowed_Cameras = ndp.Valuei("ALLOWED_CAMERAS");
		profile.Allowed_Irrig = ndp.Valuei("ALLOWED_IRRIG");
		profile.Allowed_Finger = ndp.Valuei("ALLOWED_FINGER");
		profile.Allowed_Alarm = ndp.Valuei("ALLOWED_ALARM");
		profile.Allowed_Audio = ndp.Valuei("ALLOWED_AUDIO");
		profile.Allowed_Page = ndp.Valuei("ALLOWED_PAGE");
		profile.Allowed_Pool = ndp.Valuei("ALLOWED_POOL");
		profile.Allowed_Scene = ndp.Valuei("ALLOWED_SCENE");
		profile.Allowed_Confort = ndp.Valuei("ALLOWED_CONFORT");
		profile.found = 1;

	}

	/**
	 * One new profile per PROFILES child, with found unset; returns an empty list when the node or
	 * PROFILES is missing.
	 */
	List<UAC_Profile> getListProfiles(Node UAC_Node) {
		Node mNd = new Node("");
		List<UAC_Profile> Profileslist = new ArrayList<UAC_Profile>();

		if (UAC_Node == null)
			return Profileslist;

		mNd = UAC_Node.Child("PROFILES");

		if (mNd == null)
			return Profileslist;

		for (int i = 0; i < mNd.Children(); i++) {
			Node ndp = mNd.Child(i);
			UAC_Profile profile = new UAC_Profile();

			profile.Hash = ndp.Value("HASH");
			profile.Name = ndp.Value("NAME");
			profile.Id = ndp.Valuei("ID");
			profile.Notify = ndp.Valuei("NOTIFY");
			profile.Enb_Prog = ndp.Valuei("ENB_PROG");
			profile.Admin_Users = ndp.Valuei("ADMIN_USERS");
			profile.Access_Mode = ndp.Valuei("ACCESS_MODE");
			profile.Change_Code = ndp.Valuei("CHANGE_CODE");

			profile.Dow_Time_Block_Access = ndp.Valuei("DOW_TIME_BLOCK_ACCESS");
			profile.Dow_Time_Access = ndp.Value("DOW_TIME_ACCESS");

			profile.Limit_Access = ndp.Valuei("LIMIT_ACCESS");

			profile.Allowed_Ids = ndp.ValueV("ALLOWED_IDS");
			profile.Allowed_Cameras = ndp.Valuei("ALLOWED_CAMERAS");
			profile.Allowed_Irrig = ndp.Valuei("ALLOWED_IRRIG");
			profile.Allowed_Finger = ndp.Valuei("ALLOWED_FINGER");
			profile.Allowed_Alarm = ndp.Valuei("ALLOWED_ALARM");
			profile.Allowed_Audio = ndp.Valuei("ALLOWED_AUDIO");
			profile.Allowed_Page = ndp.Valuei("ALLOWED_PAGE");
			profile.Allowed_Pool = ndp.Valuei("ALLOWED_POOL");
			profile.Allowed_Scene = ndp.Valuei("ALLOWED_SCENE");
			profile.Allowed_Confort = ndp.Valuei("ALLOWED_CONFORT");

			Profileslist.add(profile);
		}
		return Profileslist;
	}

	/**
	 * Returns the matching profile, or a new blank one when none matches. Id 0 always comes back
	 * named Full, even if a stored profile has ID 0. Null only when safe is null.
	 */
	UAC_Profile getProfileById(Node safe, int idProfile) {
		if (safe == null)
			return null;
		List<UAC_Profile> ListProfiles = getListProfiles(safe);
		UAC_Profile profile = new UAC_Profile();

		for (int i = 0; i < ListProfiles.size(); i++) {

			if (idProfile == ListProfiles.get(i).Id) {
				profile = ListProfiles.get(i);
				break;
			}
		}
		if (idProfile == 0)
			profile.Name = "Full";// default "Full"
		return profile;
	}

	/**
	 * Reads _ndFile and returns null when it is null, so the Full name set first is not returned
	 * on that path.
	 */
	UAC_Profile getProfileById(int idProfile) {
		UAC_Profile profile = new UAC_Profile();
		if (idProfile == 0)
			profile.Name = "Full";// default "Full"

		Node safe = _main._uac_manager._ndFile;
		if (safe == null)
			return null;

		List<UAC_Profile> listProfiles = getListProfiles(safe);

		for (int i = 0; i < listProfiles.size(); i++) {
			if (idProfile == listProfiles.get(i).Id) {
				profile = listProfiles.get(i);
				break;
			}
		}
		if (idProfile == 0)
			profile.Name = "Full";// default "Full"
		return profile;
	}

	/**
	 * Writes every field of setProfile, ID included, into the first PROFILES child with the same
	 * ID and returns that live node. Returns null when _ndFile is null or no ID matches.
	 */
	Node getNodeProfile(UAC_Profile setProfile) {
		Node safe = new Node("");
		Node mProfiles = null;

		safe = _main._uac_manager._ndFile;
		if (safe == null)
			return null;

		mProfiles = safe.Child("PROFILES");

		for (int i = 0; i < mProfiles.Children(); i++) {
			Node ndp = mProfiles.Child(i);

			if (ndp.Valuei("ID") == setProfile.Id) {

				ndp.Value("HASH", setProfile.Hash);
				ndp.Value("NAME", setProfile.Name);
				ndp.Value("ID", setProfile.Id);
				ndp.Value("NOTIFY", setProfile.Notify);
				ndp.Value("ENB_PROG", setProfile.Enb_Prog);
				ndp.Value("ADMIN_USERS", setProfile.Admin_Users);
				ndp.Value("ACCESS_MODE", setProfile.Access_Mode);
				ndp.Value("CHANGE_CODE", setProfile.Change_Code);

				ndp.Value("DOW_TIME_BLOCK_ACCESS",
						setProfile.Dow_Time_Block_Access);
				ndp.Value("DOW_TIME_ACCESS", setProfile.Dow_Time_Access);

				ndp.Value("LIMIT_ACCESS", setProfile.Limit_Access);

				ndp.ValueV("ALLOWED_IDS", setProfile.Allowed_Ids);
				ndp.Value("ALLOWED_CAMERAS", setProfile.Allowed_Cameras);
				ndp.Value("ALLOWED_IRRIG", setProfile.Allowed_Irrig);
				ndp.Value("ALLOWED_FINGER", setProfile.Allowed_Finger);
				ndp.Value("ALLOWED_ALARM", setProfile.Allowed_Alarm);
				ndp.Value("ALLOWED_AUDIO", setProfile.Allowed_Audio);
				ndp.Value("ALLOWED_PAGE", setProfile.Allowed_Page);
				ndp.Value("ALLOWED_POOL", setProfile.Allowed_Pool);
				ndp.Value("ALLOWED_SCENE", setProfile.Allowed_Scene);
				ndp.Value("ALLOWED_CONFORT", setProfile.Allowed_Confort);
				return ndp;
			}
		}
		return null;
	}

	/**
	 * If parsing or reading HASH throws, both fields are cleared, and the empty hash then makes
	 * EnbProfSettings report no restrictions.
	 */
	void setProfile(String str) {
		try {
			_ndProfile = Node.UnMarshal(str);

			_mHashProfile = _ndProfile.Value("HASH");

			System.out.println("CAMBIO");
		} catch (Exception e) {
			_ndProfile = null;
			_mHashProfile = "";
		}
		return;
	}

	void ReqFileUAC(int id_user) {
		_main._comm.Send_Req_file_controlUser(id_user);
	}

	/**
	 * Replaces the tree with the parsed text; an exception leaves _ndFile null, and the file-based
	 * methods then return early.
	 */
	void getFile(String strUacFile) {
		try {
			_ndFile = Node.UnMarshal(strUacFile); // Update File..
		} catch (Exception e) {
			_ndFile = null;
		}
	}

	/**
	 * Reads the local Profile_<ESN>.aap from ctx.getDir("") into a UTF-8 string. Any exception is
	 * printed and swallowed.
	 */
	void setFile_Profile2() {

		try {
			File file;
			File fileDir = ctx.getDir("", Context.MODE_PRIVATE);

			if (!DocumentFile.FileExist(ctx, "Profile_" + _main._db._dbServerESN
					+ ".aap")) {
				file = new File(fileDir, "Profile_" + _main._db._dbServerESN
						+ ".aap");
			} else {
				file = new File(fileDir, "Profile_" + _main._db._dbServerESN
						+ ".aap");
			}

			// A single read call of file.length() bytes; a missing file makes FileInputStream
			// throw, and the catch prints it.
			int size = (int) file.length();
			byte[] bytes = new byte[size];
			BufferedInputStream buf = new BufferedInputStream(
					new FileInputStream(file));
			buf.read(bytes, 0, bytes.length);
			buf.close();
			String str = new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filters the list from Room_getList(1) in place, keeping rooms whose roomID appears in
	 * IdNumberRooms; a null array returns every room. Example: rooms 1,2,3 with ids {3,1} give
	 * rooms 1 and 3, in their original order.
	 */
	List<RoomClass> getRoomsFilter(int[] IdNumberRooms) {

		List<RoomClass> FiltroRooms = _main._db.Room_getList(1);
		if (FiltroRooms == null || IdNumberRooms == null)
			return FiltroRooms;

		for (int i = 0; i < FiltroRooms.size(); i++) {

			boolean allowed = false;
			for (int e = 0; e < IdNumberRooms.length; e++) {

				if (FiltroRooms.get(i).roomID == IdNumberRooms[e]) {

					allowed = true;
					break;

				}
			}
			if (!allowed) {
				FiltroRooms.remove(i);
				// Step back so the entry shifted into position i by the removal is checked next.
				i--;
			}
		}
		return FiltroRooms;
	}

	void ChangePassword() { // Ajustes
		_main._userpass.ChangePass(0);
	}

	/**
	 * Shows the blocked dialog when programming is off outside control mode, or when the profile
	 * forbids code changes in control mode; otherwise opens ChangePass mode 1.
	 */
	void ChangeAlarmCode() {// Activar y Desactivar Alarma

		if ((_main._db.User_PrgEnb == 0 && _main.ModeControlUser == 0)
				|| (!_main._uac_manager.getChange_Code_Alarm() && _main.ModeControlUser > 0)) {
			DialogUtils.Dialog_msg(_main._mainact, 0, null,
					_main._mainact.getString(R.string.blocked),
					_main._mainact.getString(R.string.user_blocked_pass));
		} else
			_main._userpass.ChangePass(1);

	}

	void ChangePasswordUAC() {// Control de Usuarios
		_main._userpass.ChangePass(2);
	}

	/**
	 * Returns 1 ("no profile restrictions") when no profile hash has been received or the local
	 * profile's hash is empty, else 0. It reloads uac_profile from the local file first, so a
	 * getter that calls it before reading uac_profile reads a fresh profile.
	 */
	int EnbProfSettings() {

		uac_profile = getLocalProfile();

		if (_main._uac_manager._mHashProfile.equals(""))
			return 1;
		if (uac_profile == null)
			return 1;
		if (uac_profile.Hash.equals(""))
			return 1;

		return 0;
	}

	/**
	 * Outside control mode only EnbNotify counts. In control mode an empty received hash allows
	 * notifications even when EnbNotify is 0; otherwise both Notify and EnbNotify must be
	 * positive.
	 */
	boolean getNotify() {

		if (_main.ModeControlUser == 0)
			return _main.EnbNotify > 0;

		if (_main._uac_manager._mHashProfile.equals(""))
			return true;

		if (uac_profile == null)
			uac_profile = getLocalProfile();

		return (uac_profile.Notify > 0 && _main.EnbNotify > 0);
	}

	/**
	 * In control mode a profile with Enb_Prog above 0 allows programming; otherwise
	 * EnbProfSettings decides, so a missing profile also allows it.
	 */
	boolean getEnb_Prog() {

		if (_main.ModeControlUser == 0)
			return _main._db.User_PrgEnb > 0;

		if (uac_profile == null)
			uac_profile = getLocalProfile();

		if (_main.ModeControlUser > 0 && uac_profile.Enb_Prog > 0)
			return true;

		return EnbProfSettings() > 0;
	}

	/**
	 * EnbProfSettings runs first and refreshes uac_profile before Admin_Users is read.
	 */
	boolean getAdmin_Users() {
		if (_main.ModeControlUser == 0)
			return _main._db.User_PrgEnb > 0;

		if (EnbProfSettings() > 0)
			return true;
		return uac_profile.Admin_Users > 0;
	}

	boolean getChange_Code_Alarm() {
		if (_main.ModeControlUser == 0)
			return _main._db.User_PrgEnb > 0;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Change_Code > 0;
	}

	/**
	 * No ModeControlUser check here; the result is true whenever EnbProfSettings reports no
	 * restrictions.
	 */
	boolean getDow_Time_Block_Access() {
		if (EnbProfSettings() > 0)
			return true;
		return uac_profile.Dow_Time_Block_Access > 0;
	}

	/**
	 * Splits Dow_Time_Access on ';' into a count followed by up to three day, start-hour, end-hour
	 * triples. Example: "2;1;8;17;5;9;13" fills slots 0 and 1. Returns false when
	 * getDow_Time_Block_Access is false, and true otherwise.
	 */
	boolean getDow_Time_Access(int day, int hours) {
		if (!getDow_Time_Block_Access())
			return false;

		int[] dias = new int[3];
		int[] horas_init = new int[3];
		int[] horas_end = new int[3];

		String[] mdata = uac_profile.Dow_Time_Access.split(";");
		int n = Int.ParseInt(mdata[0]);

		for (int i = 0; i < 3; i++) {

			// Triple i is read only when index 3+3i exists, so a short string leaves the later
			// slots at 0.
			if (mdata.length > (3 + (i * 3))) {
				dias[i] = Int.ParseInt(mdata[1 + (i * 3)]);
				horas_init[i] = Int.ParseInt(mdata[2 + (i * 3)]);
				horas_end[i] = Int.ParseInt(mdata[3 + (i * 3)]);
			}
		}

		boolean allowed = true;

		return allowed;
	}

	/**
	 * When this returns false, every Allowed_* getter that checks it returns true, so Limit_Access
	 * 0 lifts all per-feature limits.
	 */
	boolean getLimit_Access() {

		if (_main.ModeControlUser == 0)
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Limit_Access > 0;
	}

	boolean getAllowed_Cameras() {

		if (_main.ModeControlUser == 0)
			return true;

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Allowed_Cameras > 0;
	}

	boolean getAllowed_Irrig() {

		if (_main.ModeControlUser == 0)
			return true;

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Allowed_Irrig > 0;
	}

	/**
	 * Outside control mode it follows the database's User_Finger flag rather than allowing by
	 * default.
	 */
	boolean getAllowed_Finger() {
		if (_main.ModeControlUser == 0)
			return (_main._db.User_Finger > 0);

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Allowed_Finger > 0;
	}

	/**
	 * Has no ModeControlUser check. In mode 0 getLimit_Access is true, so the result comes from
	 * EnbProfSettings and the profile that getLocalProfile leaves unfilled in that mode.
	 */
	boolean getAllowed_Alarm() {
		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Allowed_Alarm > 0;
	}

	boolean getAllowed_Page() {
		if (_main.ModeControlUser == 0)
			return true;

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Allowed_Page > 0;

	}

	boolean getAllowed_Pool() {

		if (_main.ModeControlUser == 0)
			return true;

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Allowed_Pool > 0;
	}

	boolean getAllowed_Scene() {

		if (_main.ModeControlUser == 0)
			return true;

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Allowed_Scene > 0;
	}

	/**
	 * Outside control mode it follows User_PrgEnb rather than allowing by default.
	 */
	boolean getAllowed_Confort() {

		if (_main.ModeControlUser == 0)
			return (_main._db.User_PrgEnb > 0);

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Allowed_Confort > 0;
	}

	boolean getAllowed_Audio() {
		if (_main.ModeControlUser == 0)
			return true;

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		return uac_profile.Allowed_Audio > 0;
	}

	boolean getAllowed_Id(int id) {
		if (_main.ModeControlUser == 0)
			return true;

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;
		// Linear search; any entry equal to id allows it.
		for (int i = 0; i < uac_profile.Allowed_Ids.length; i++) {
			if (uac_profile.Allowed_Ids[i] == id)
				return true;
		}
		return false;
	}

	/**
	 * Type 0x7F is decided by Allowed_Alarm, type 0x7E by the id list, and type 0x7C by the id
	 * list only for positive ids; every other type is denied. Example: type 0x7C with id 0 returns
	 * false.
	 */
	boolean getAllowed_itemId(int id, int type) {

		if (_main.ModeControlUser == 0)
			return true; // Límites se gestionne solo con ModeControlUser != 0.

		if (!getLimit_Access())
			return true;

		if (EnbProfSettings() > 0)
			return true;

		if (type == 0x7F)
			return (uac_profile.Allowed_Alarm > 0);

		if (type == 0x7E)
			return getAllowed_Id(id);

		if (type == 0x7C && id > 0)
			return getAllowed_Id(id);

		return false;
	}

	boolean delLastUser(UAC_User user_del) {
		return false;
	}

}
