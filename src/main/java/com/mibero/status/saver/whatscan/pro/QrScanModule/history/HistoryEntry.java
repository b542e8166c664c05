package com.mibero.status.saver.whatscan.pro.QrScanModule.history;

public class HistoryEntry {
    private String date,context;


    public String getContext() {
        return context;
    }

    // The id is read from the database but not kept.
    public void setId(int id) {
    }

    public void setContext(String context) {
        this.context = context;
    }



    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
