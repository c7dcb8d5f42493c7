/*
 * Holds one scene as the scene screens use it: its ID, its name, flags, room and icon settings,
 * and its item list. Sorting goes by name, and findById looks scenes up by ID.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.List;

class SceneClass implements Comparable<SceneClass>{
    int ID;
    String Name;
    int Active=0;
    int Alarm=0;
    int[] Rooms = new int[0];
    int Icon=0;
    int Visibility = 0;
    int Owner = 0;
    int StartStop = 0;
    int Repeat = 1;
    int OrderType = 0;
    int Update_Items=0;

    List<SceneItemClass> Items= new ArrayList<SceneItemClass>();

    public SceneClass() {}

    @Override
    public int compareTo(SceneClass e) {
        // Case-sensitive ordering, unlike the room sort, so uppercase names come before lowercase
        // ones.
        return Name.compareTo(e.Name);
    }
    /**
     * Linear scan that returns the first scene with a matching ID, or null when none matches.
     */
    static SceneClass findById(List<SceneClass> list, int id) {
        for (int ii=0;ii< list.size();ii++){
            if (list.get(ii).ID==id){
                return list.get(ii);
            }
        }
        return null;
    }
}
