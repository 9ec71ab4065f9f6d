/*
 * Runs on the UI thread, installing a new HistoryAdapter2 over the list that a HistoryLoader built
 * off that thread.
 */
package com.zalridor.practice.supercalculatorjava.util;

import app.calc.list.HistoryAdapter2;

import java.util.List;

public class AdapterUpdater implements Runnable {

    public final HistoryLoader loader;
    public final List items;

    public AdapterUpdater(HistoryLoader loader, List items) {
        this.loader = loader;
        this.items = items;
    }

    @Override
    public void run() {
        // 先更新列表内容
        HistoryAdapter2 adapter = new HistoryAdapter2(loader.activity, items, loader.listener);
        // Each run replaces the whole adapter instead of modifying the old one.
        loader.recyclerView.setAdapter(adapter);
    }
}
