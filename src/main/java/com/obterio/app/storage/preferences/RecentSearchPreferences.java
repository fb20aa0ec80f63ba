/*
 * Keeps up to five distinct recent search strings in the "Search" preferences, stored as one
 * SearchHistory object under "recent_searches". addRecentSearch reads the object, updates its list
 * and writes it back whole; getRecentSearches returns what getObject gives, which may be null, as
 * addRecentSearch's own check allows; clearRecentSearches removes the key.
 */
package com.obterio.app.storage.preferences;

import android.content.Context;

import com.obterio.app.model.crate.BaseCrate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentSearchPreferences extends BasePreferences{

    public RecentSearchPreferences(final Context context)
    {
        super(context);
    }

    @Override
    protected String getPreferencesName() {
        return "Search";
    }

    /**
     * Wrapper that gives the recent-search list a JSON object stored under one key.
     */
    public class SearchHistory extends BaseCrate
    {
        /**
         * Null when the stored JSON has no list; addRecentSearch replaces it with an empty list
         * before adding.
         */
        public List<String> recentSearches = null;

        SearchHistory(){}
    }

    public void addRecentSearch(String lastSearch)
    {
        // With no stored history or no list, it starts from an empty list.
        SearchHistory history = getObject("recent_searches", SearchHistory.class);
        if (history == null || history.recentSearches == null)
        {
            history = new SearchHistory();
            history.recentSearches = new ArrayList<>();
        }

        boolean contains = false;

        // Compares with equals, so matching is case-sensitive and "Paris" and "paris" are kept as
        // two entries.
        for(String s : history.recentSearches) {
            if(s.equals(lastSearch)) {
                contains = true;
                break;
            }
        }

        // A repeated search moves to the end, so the list stays oldest-first with no duplicates.
        if (contains)
        {
            // remove(Object) drops the first equal entry, and only one can exist because
            // duplicates are never added.
            history.recentSearches.remove(lastSearch);
            history.recentSearches.add(lastSearch);

        }
        else
            history.recentSearches.add(lastSearch);

        // Trims from the front to keep the five newest. For example, six entries lose the oldest
        // one.
        if (history.recentSearches.size() > 5)
        {
            LinkedList<String> removeList = new LinkedList<>(history.recentSearches);
            while (removeList.size() >= 6)
                removeList.remove();
            history.recentSearches = removeList;
        }

        // Written back whole; without this the edits would stay in memory only.
        putObject("recent_searches",history);
    }

    public SearchHistory getRecentSearches(){
        return getObject("recent_searches",SearchHistory.class);
    }

    public void clearRecentSearches() {
        getPreferences().edit().remove("recent_searches").apply();
    }
}
