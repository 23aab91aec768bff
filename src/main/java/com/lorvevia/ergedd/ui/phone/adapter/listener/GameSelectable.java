package com.lorvevia.ergedd.ui.phone.adapter.listener;

/**
 * The selection of a list in delete mode, as its rows ask after a toggle (GameDownloadListAdapter).
 */
public interface GameSelectable {
    boolean isSelectionEmpty();

    boolean isAllSelected();
}
