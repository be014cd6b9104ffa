/* Stand-in for FTB Library's Icon: only the id it was made from. */
package dev.ftb.mods.ftblibrary.icon;

public class Icon {
    public final String id;

    protected Icon(String id) {
        this.id = id;
    }

    public static Icon getIcon(String id) {
        return new Icon(id);
    }
}
