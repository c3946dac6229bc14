package hu.galnedor.atg.util.search;

import hu.galnedor.atg.util.json.SearchResult;

import java.util.ArrayList;

/**
 * Common contract for site-specific searches: given a query and a connection timeout, return the
 * parsed results or throw.
 */
public interface ISearchResultParser {

    /**
     * Search in implemented server
     */
    public ArrayList<SearchResult> getSearchResult(String queryString,
            int connectionTimout) throws Exception;

}
