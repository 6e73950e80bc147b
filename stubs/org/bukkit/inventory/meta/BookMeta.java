// Stand-in for the Bukkit API (no registry serves it): the pages of a writable or written book;
// standin.StandinBookMeta implements it.
package org.bukkit.inventory.meta;

import java.util.List;

public interface BookMeta extends ItemMeta {
    List<String> getPages();
    void setPages(List<String> pages);
    String getTitle();
    boolean setTitle(String title);
}
