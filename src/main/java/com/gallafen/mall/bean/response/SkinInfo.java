/*
 * Models a skin as four nested sections, each a mutable bean whose equals, hashCode and toString
 * cover all of its fields. SkinInfo's own equals hands each section to that section's equals, and
 * Tab hands its list to List.equals, which compares TabItems in order. So a difference anywhere,
 * down to one tab icon, makes two skins unequal. Nothing is validated: any field, section or list
 * may be null, and null matches only null.
 */
package com.gallafen.mall.bean.response;

import java.util.List;
import java.util.Objects;

/**
 * The skin package's config.json: the home top area, search bar, login tips and bottom tabs. Image
 * fields name files inside the unpacked package; colours are "#RRGGBB" strings. Two skins are equal
 * when all their fields are, so an unchanged skin is not posted again.
 */
public class SkinInfo {
    /**
     * Sections are independent and any may be absent; a skin with no IndexSearch still equals
     * another skin with none.
     */
    private IndexTop indexTop;
    private IndexSearch indexSearch;
    private LoginTips loginTips;
    private Tab tab;

    public IndexTop getIndexTop() {
        return indexTop;
    }

    public void setIndexTop(IndexTop indexTop) {
        this.indexTop = indexTop;
    }

    public IndexSearch getIndexSearch() {
        return indexSearch;
    }

    public void setIndexSearch(IndexSearch indexSearch) {
        this.indexSearch = indexSearch;
    }

    public LoginTips getLoginTips() {
        return loginTips;
    }

    public void setLoginTips(LoginTips loginTips) {
        this.loginTips = loginTips;
    }

    public Tab getTab() {
        return tab;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also returns false for null, so equals(null) needs no separate
        // check; an instance of a SkinInfo subclass passes it too.
        if (!(o instanceof SkinInfo)) return false;
        SkinInfo other = (SkinInfo) o;
        // The && chain stops at the first unequal section. Example: take two skins that match
        // except that the second tab's iconSelected is a.png in one and b.png in the other. They
        // reach Tab.equals, then List.equals, then TabItem.equals on index 1, and come out
        // unequal.
        return Objects.equals(indexTop, other.indexTop) && Objects.equals(indexSearch, other.indexSearch) && Objects.equals(loginTips, other.loginTips) && Objects.equals(tab, other.tab);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares; a field added to one must be added to
        // the other, or equal skins could hash apart. The fields are mutable, so a skin changed
        // after being stored as a hash key will no longer be found under it.
        return Objects.hash(indexTop, indexSearch, loginTips, tab);
    }

    @Override
    public String toString() {
        // Nested sections print through their own toString, and an absent one prints as null.
        return "SkinInfo{indexTop=" + indexTop + ", indexSearch=" + indexSearch + ", loginTips=" + loginTips + ", tab=" + tab + "}";
    }

    /**
     * Top area section: a background plus two slogan fields, slogan and sloganNew, which are
     * stored and compared separately.
     */
    public static class IndexTop {
        private String background;
        private String slogan;
        private String sloganNew;

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getSlogan() {
            return slogan;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        public String getSloganNew() {
            return sloganNew;
        }

        public void setSloganNew(String sloganNew) {
            this.sloganNew = sloganNew;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof IndexTop)) return false;
            IndexTop other = (IndexTop) o;
            // All three fields must match; a change to sloganNew alone makes the sections, and so
            // the skins, unequal.
            return Objects.equals(background, other.background) && Objects.equals(slogan, other.slogan) && Objects.equals(sloganNew, other.sloganNew);
        }

        @Override
        public int hashCode() {
            return Objects.hash(background, slogan, sloganNew);
        }

        @Override
        public String toString() {
            return "IndexTop{background=" + background + ", slogan=" + slogan + ", sloganNew=" + sloganNew + "}";
        }
    }

    /**
     * Search bar section: one icon plus five colour strings.
     */
    public static class IndexSearch {
        private String icon;
        private String backgroundColor;
        private String textColor;
        private String borderColor;
        private String buttonColor;
        private String buttonTextColor;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public void setButtonColor(String buttonColor) {
            this.buttonColor = buttonColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public void setButtonTextColor(String buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof IndexSearch)) return false;
            IndexSearch other = (IndexSearch) o;
            // Strings are compared exactly, with no colour parsing: #FFFFFF and #ffffff differ, so
            // two skins that name the same colour in different case count as changed.
            return Objects.equals(icon, other.icon) && Objects.equals(backgroundColor, other.backgroundColor) && Objects.equals(textColor, other.textColor) && Objects.equals(borderColor, other.borderColor) && Objects.equals(buttonColor, other.buttonColor) && Objects.equals(buttonTextColor, other.buttonTextColor);
        }

        @Override
        public int hashCode() {
            return Objects.hash(icon, backgroundColor, textColor, borderColor, buttonColor, buttonTextColor);
        }

        @Override
        public String toString() {
            return "IndexSearch{icon=" + icon + ", backgroundColor=" + backgroundColor + ", textColor=" + textColor + ", borderColor=" + borderColor + ", buttonColor=" + buttonColor + ", buttonTextColor=" + buttonTextColor + "}";
        }
    }

    /**
     * Login tips section with its one icon; equality and hash rest on that field alone.
     */
    public static class LoginTips {
        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LoginTips)) return false;
            LoginTips other = (LoginTips) o;
            return Objects.equals(icon, other.icon);
        }

        @Override
        public int hashCode() {
            return Objects.hash(icon);
        }

        @Override
        public String toString() {
            return "LoginTips{icon=" + icon + "}";
        }
    }

    /**
     * One bottom tab's icons for its plain, selected and animated selected states, held as
     * elements of Tab.tabs.
     */
    public static class TabItem {
        private String icon;
        private String iconSelected;
        private String iconAnimSelected;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconSelected() {
            return iconSelected;
        }

        public void setIconSelected(String iconSelected) {
            this.iconSelected = iconSelected;
        }

        public String getIconAnimSelected() {
            return iconAnimSelected;
        }

        public void setIconAnimSelected(String iconAnimSelected) {
            this.iconAnimSelected = iconAnimSelected;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TabItem)) return false;
            TabItem other = (TabItem) o;
            // Compares all three icons, so Tab.equals, through List.equals, sees any icon change
            // in any tab.
            return Objects.equals(icon, other.icon) && Objects.equals(iconSelected, other.iconSelected) && Objects.equals(iconAnimSelected, other.iconAnimSelected);
        }

        @Override
        public int hashCode() {
            return Objects.hash(icon, iconSelected, iconAnimSelected);
        }

        @Override
        public String toString() {
            return "TabItem{icon=" + icon + ", iconSelected=" + iconSelected + ", iconAnimSelected=" + iconAnimSelected + "}";
        }
    }

    /**
     * Bottom bar section: text and background colours shared by all tabs, plus the per-tab icons
     * in tabs.
     */
    public static class Tab {
        private String textColor;
        private String textColorSelect;
        private String tabBackgroundColor;
        /**
         * Order is significant: the same items in another order make unequal lists, and a null
         * list does not equal an empty one.
         */
        private List<TabItem> tabs;

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getTextColorSelect() {
            return textColorSelect;
        }

        public void setTextColorSelect(String textColorSelect) {
            this.textColorSelect = textColorSelect;
        }

        public String getTabBackgroundColor() {
            return tabBackgroundColor;
        }

        public void setTabBackgroundColor(String tabBackgroundColor) {
            this.tabBackgroundColor = tabBackgroundColor;
        }

        public List<TabItem> getTabs() {
            // Returns the stored list itself, not a copy, so changes made through it alter this
            // Tab and its hash.
            return tabs;
        }

        public void setTabs(List<TabItem> tabs) {
            // Keeps the caller's list reference; later changes the caller makes to that list show
            // up here.
            this.tabs = tabs;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Tab)) return false;
            Tab other = (Tab) o;
            // Objects.equals on tabs calls List.equals, which needs equal sizes and an equal
            // TabItem at each index.
            return Objects.equals(textColor, other.textColor) && Objects.equals(textColorSelect, other.textColorSelect) && Objects.equals(tabBackgroundColor, other.tabBackgroundColor) && Objects.equals(tabs, other.tabs);
        }

        @Override
        public int hashCode() {
            // List.hashCode folds in each TabItem's hash in order, so reordering tabs normally
            // changes the hash too.
            return Objects.hash(textColor, textColorSelect, tabBackgroundColor, tabs);
        }

        @Override
        public String toString() {
            // The list prints through its own toString, which shows each TabItem through
            // TabItem.toString.
            return "Tab{textColor=" + textColor + ", textColorSelect=" + textColorSelect + ", tabBackgroundColor=" + tabBackgroundColor + ", tabs=" + tabs + "}";
        }
    }
}
