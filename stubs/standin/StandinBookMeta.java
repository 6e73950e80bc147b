// Stand-in host (no registry serves a Minecraft server): the meta of a writable or written book, kept in memory.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.BookMeta;

public class StandinBookMeta extends StandinItemMeta implements BookMeta {
    private List<String> pages = new ArrayList<>();
    private String title;

    @Override public List<String> getPages() { return new ArrayList<>(pages); }
    @Override public void setPages(List<String> pages) { this.pages = new ArrayList<>(pages); }
    @Override public String getTitle() { return title; }
    /**
     * This accepts any title and always returns true, whereas the server refuses an overlong title
     * and returns false.
     */
    @Override public boolean setTitle(String title) { this.title = title; return true; }

    @Override
    public StandinBookMeta clone() {
        StandinBookMeta copy = (StandinBookMeta) super.clone();
        copy.pages = new ArrayList<>(pages);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && pages.equals(((StandinBookMeta) o).pages)
            && Objects.equals(title, ((StandinBookMeta) o).title);
    }

    @Override
    public int hashCode() { return Objects.hash(super.hashCode(), pages, title); }
}
