/*
 * Wraps ORMLite's DAO for the stories table with paging, lookup and deletion by story id, a
 * row-count comparison and a full clear. Apart from getStories, these methods catch the exception,
 * log it or drop it, and fall back to false or 0, so a caller cannot tell a failed query from an
 * empty result.
 */
package com.tr.pelredex.salaam.orm.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tr.pelredex.salaam.orm.entries.Story;

import java.sql.SQLException;
import java.util.List;

public class StoryDAO extends BaseDaoImpl<Story, Integer> {

    private static final String TAG = StoryDAO.class.getSimpleName();

    public StoryDAO(ConnectionSource connectionSource, Class<Story> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Sorts by the generated id descending, so the highest ids come first; with 10 and 20 it skips
     * the 20 highest ids and returns the next 10.
     */
    public List<Story> getStories(int numberOfStories, int offset) throws SQLException {
        return queryBuilder().limit((long)numberOfStories).offset((long)offset).orderBy("id", false).query();
    }

    public boolean hasStory(String storyId) {
        List<Story> stories = null;
        try {
            stories = queryForEq("storyId", storyId);
        } catch (SQLException e) {
            Log.w(TAG, "hasStory", e);
        }
        return stories != null && stories.size() > 0;
    }

    /**
     * True only when the live row count differs from the caller's count; if counting fails the
     * result is false.
     */
    public boolean hasChanged(int storyCount) {
        boolean ret = false;
        try {
            long count = countOf();
            ret = storyCount != count ;
        } catch (SQLException e) {
            Log.w(TAG, "hasStory", e);
        }
        return ret;
    }

    /**
     * Only the first row matching the story id is deleted; any other rows sharing that id stay in
     * the table.
     */
    public boolean deleteStoryById(String storyId) {
        try {
            List<Story> stories = queryForEq("storyId", storyId);
            if(stories != null && stories.size() > 0) {
                int deletedStoryCount = deleteById(stories.get(0).getId());
                return deletedStoryCount  > 0;
            }

        } catch (SQLException e) {
            Log.w(TAG, "hasStory", e);
        }
        return false;
    }


    public int deleteAll() {
        int deletedCount = 0;
        try { deletedCount = TableUtils.clearTable(connectionSource, Story.class); }
        catch (Exception e) { } // errors are ignored, 0 is returned
        return deletedCount;
    }
}
