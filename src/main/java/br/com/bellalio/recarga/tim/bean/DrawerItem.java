package br.com.bellalio.recarga.tim.bean;

/**
 * A row of the side menu: its title string resource and whether it is selected and enabled.
 */
public class DrawerItem {

    private int itemTitle;
    private boolean selected;
    private boolean enabled;

    public int getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(int itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
