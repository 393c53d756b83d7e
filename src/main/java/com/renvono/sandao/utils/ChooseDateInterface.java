package com.renvono.sandao.utils;

public interface ChooseDateInterface {
    /*
        formatDate[0]--->mFromYear
        formatDate[1]--->mFromMonth
        formatDate[2]--->mFromDay
        formatDate[3]--->mToYear
        formatDate[4]--->mToMonth
        formatDate[5]--->mToDay
      */
    void sure(int[] formatDate);
}
