/*
 * Click callbacks for user list entries, each given the entry's position.
 */
package com.sylavia.smarthome;

interface UserItems_delegate {
	void OnClickShareUser(int pos);
	void OnLongClick(int pos);
	void OnClickNameProfile(int pos);
	void OnClickEditUser(int pos);
	void OnClicknameUser(int pos);
}
