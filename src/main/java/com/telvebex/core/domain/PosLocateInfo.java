/*
 * Groups the room, big-category, small-category and desk lists, each as number and name pairs.
 */
package com.telvebex.core.domain;

import java.util.List;

public class PosLocateInfo {
    public List<NameNoPair> RoomList;
    public List<NameNoPair> BCatList;
    public List<NameNoPair> SCatList;
    public List<NameNoPair> DeskList;
}
