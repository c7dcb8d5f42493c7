/*
 * Pairs a scene icon index and a status with the drawable chosen for that index.
 */
package com.sylavia.smarthome;

class SceneConfigIconClass {
    int Icon;
    int Status;
    int IndexIcon;

    public SceneConfigIconClass(int index,int status) {
        IndexIcon=index;
        Status = status;
        Icon=getResoureIcon(index);
    }

    /**
     * Index 0 is the scene icon and 1 the home icon. Larger values map to room icons shifted down
     * by one, so index 3 gives RoomIcon(2).
     */
    static int getResoureIcon(int index) {
        if(index==0){
            return R.drawable.scene;
        }else if(index==1){
            return R.drawable.home;
        }else {
            return RoomsDataSource.RoomIcon(index-1);
        }
    }
}
