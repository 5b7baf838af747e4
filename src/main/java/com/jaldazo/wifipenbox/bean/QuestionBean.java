package com.jaldazo.wifipenbox.bean;

import java.io.Serializable;

/**
 * A practice question: its number, subject type and title.
 */
public class QuestionBean implements Serializable {
    public int id;
    public int type;
    public String title;
}
