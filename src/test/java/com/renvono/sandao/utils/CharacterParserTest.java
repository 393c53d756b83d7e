package com.renvono.sandao.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CharacterParserTest {
    private final CharacterParser parser = CharacterParser.getInstance();

    @Test
    public void chineseBecomesToneLessLowercasePinyin() {
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("lvxiaoming", parser.getSelling("吕小明"));
    }

    @Test
    public void otherCharactersStayAsTheyAre() {
        assertEquals("Tomli", parser.getSelling("Tom李"));
        assertEquals("@1 #", parser.getSelling("@1 #"));
    }
}
