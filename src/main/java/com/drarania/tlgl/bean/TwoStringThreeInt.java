/*
 * Carries the values for one displayed row in two separate shapes: a generic one of two strings
 * and three ints, and a titled one with info text, image id, and line and back flags, plus an
 * optional head or ID number. Each constructor fills only its own shape's fields. The rest keep
 * Java defaults, except showBack, which starts true, and naturalPerson, which starts false.
 * Setters can change any field afterwards.
 */
package com.drarania.tlgl.bean;

import android.view.View;

import java.io.Serializable;

public class TwoStringThreeInt implements Serializable {
    /**
     * No constructor sets this, so it stays false until setNaturalPerson is called.
     */
    public boolean naturalPerson = false;//自然人的情况
    /**
     * Stays true unless a constructor with a showBack parameter or setShowBack changes it.
     */
    public boolean showBack = true;
    public String title;
    public boolean showLine;
    public String info;
    public String jidHead;
    public String IDNumber;
    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }



    public boolean isShowLine() {
        return showLine;
    }

    public String getJidHead() {
        return jidHead;
    }

    public void setJidHead(String jidHead) {
        this.jidHead = jidHead;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    /**
     * Image id, declared after its accessors; the two-string-three-int constructor and the
     * IDNumber constructor leave it 0.
     */
    public int img;

    public String fString;
    public String sString;
    public int fInt;
    public int sInt;
    public int tInt;
    /**
     * No constructor takes a listener, so it is null until setClickListener is called.
     */
    public View.OnClickListener clickListener;

    /**
     * Generic shape only: title, info, img, jidHead and IDNumber stay null or zero, and showLine
     * stays false.
     */
    public TwoStringThreeInt(String fString, String sString, int fInt, int sInt, int tInt) {
        this.fString = fString;
        this.sString = sString;
        this.fInt = fInt;
        this.sInt = sInt;
        this.tInt = tInt;
    }

    public String getfString() {
        return fString;
    }

    public void setfString(String fString) {
        this.fString = fString;
    }

    public String getsString() {
        return sString;
    }

    public void setsString(String sString) {
        this.sString = sString;
    }

    public int getfInt() {
        return fInt;
    }

    public void setfInt(int fInt) {
        this.fInt = fInt;
    }

    public int getsInt() {
        return sInt;
    }

    public void setsInt(int sInt) {
        this.sInt = sInt;
    }

    public int gettInt() {
        return tInt;
    }

    public void settInt(int tInt) {
        this.tInt = tInt;
    }

    /**
     * Leaves showBack at its default of true and jidHead and IDNumber null.
     */
    public TwoStringThreeInt(String title, String info, int img, boolean showLine) {
        this.title = title;
        this.info = info;
        this.img = img;
        this.showLine = showLine;
    }

    public TwoStringThreeInt(String title, String info, int img, boolean showLine, boolean showBack) {
        this.title = title;
        this.info = info;
        this.img = img;
        this.showLine = showLine;
        this.showBack = showBack;
    }

    public TwoStringThreeInt(String title, String info, int img, boolean showLine, boolean showBack, String jidHead) {
        this.title = title;
        this.info = info;
        this.img = img;
        this.showLine = showLine;
        this.showBack = showBack;
        this.jidHead = jidHead;
    }

    /**
     * The only constructor that sets IDNumber; it takes no image, so img stays 0 and jidHead stays
     * null.
     */
    public TwoStringThreeInt(String title, String info, boolean showLine, boolean showBack, String IDNumber) {
        this.title = title;
        this.info = info;
        this.showBack = showBack;
        this.IDNumber = IDNumber;
        this.showLine = showLine;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public boolean isNaturalPerson() {
        return naturalPerson;
    }

    public void setNaturalPerson(boolean naturalPerson) {
        this.naturalPerson = naturalPerson;
    }
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
