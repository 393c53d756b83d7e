package com.renvono.sandao.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Num2Text and Number2Text: numerals, grade names, padding. */
public class NumTextTest {

    @Test
    public void num2TextNumeralsAndEmptyOutsideRange() {
        assertEquals("零", Num2Text.getText(0));
        assertEquals("七", Num2Text.getText(7));
        assertEquals("九", Num2Text.getText(9));
        assertEquals("", Num2Text.getText(10));
    }

    @Test
    public void num2TextGradesPrimaryJuniorSeniorUniversity() {
        assertEquals("一年级", Num2Text.getGrade(1));
        assertEquals("六年级", Num2Text.getGrade(6));
        assertEquals("初一", Num2Text.getGrade(7));
        assertEquals("初三", Num2Text.getGrade(9));
        assertEquals("高一", Num2Text.getGrade(10));
        assertEquals("高三", Num2Text.getGrade(12));
        assertEquals("大一", Num2Text.getGrade(13));
        assertEquals("大四", Num2Text.getGrade(16));
        assertEquals("不在年级列表内", Num2Text.getGrade(0));
        assertEquals("不在年级列表内", Num2Text.getGrade(17));
    }

    @Test
    public void num2TextPairPadsBelowTen() {
        assertEquals("07", Num2Text.getPair(7));
        assertEquals("12", Num2Text.getPair(12));
    }

    @Test
    public void number2TextNumeralsThenGradesThenNull() {
        assertEquals("零", Number2Text.getText(0));
        assertEquals("八", Number2Text.getText(8));
        assertEquals("高一", Number2Text.getText(10));
        assertEquals("高三", Number2Text.getText(12));
        assertEquals("大四", Number2Text.getText(16));
        assertNull(Number2Text.getText(17));
        assertNull(Number2Text.getText(-1));
    }
}
