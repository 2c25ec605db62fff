/*
 * Checks that RequestManager.parseArticleJSON maps one article JSON object onto Article fields,
 * including HTML cleanup in the title and abstract. It also checks that an images value of JSON
 * null or an empty string gives an empty picture list without stopping the rest of the parse.
 */
package com.lorvoro.lib.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvoro.lib.objects.Article;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Public because BookmarksTest parses the same article; the second image lacks credit, width
     * and height, and the une abstract is empty.
     */
    public static final String ARTICLE_JSON = "{\"id\":\"101\",\"title\":\"Mars<br>the red planet\","
            + "\"une\":{\"title\":\"Mars up close\",\"abstract\":\"\"},\"abstract\":\"<b>Short</b> text\","
            + "\"url\":\"https://www.news-app.example/space/101.html\",\"json_url\":\"https://www.news-app.example/space/101.json\","
            + "\"profile\":{\"id\":\"1\",\"text\":\"article\"},\"reaction\":\"3\","
            + "\"date_created\":1700000000,\"date_modified\":1700003600,\"date_publi\":1700001800,"
            + "\"images\":[{\"url\":\"http://www.news-app.example/img/1.jpg\",\"legende\":\"First\",\"credit\":\"AFP\",\"width\":800,\"height\":600},"
            + "{\"url\":\"http://www.news-app.example/img/2.jpg\",\"legende\":\"Second\"}],"
            + "\"category\":\"Space\",\"author\":{\"show_name\":\"Ada Lovelace\",\"nom\":\"Lovelace\",\"prenom\":\"Ada\"},"
            + "\"content\":\"<p>Body</p>\",\"is_premium\":false,\"has\":{\"video\":false,\"live\":false}}";

    @Test
    public void parseArticleJsonReadsTitleAuthorImagesAndDates() throws Exception {
        Article article = RequestManager.parseArticleJSON(new JSONObject(ARTICLE_JSON));

        assertEquals("101", article.mId);
        // The br tag in the title becomes a space and a hyphen: "Mars<br>the red planet" gives
        // "Mars -the red planet".
        assertEquals("Mars -the red planet", article.mTitle);
        // The une title starts with its own title and a comma and ends with the author's
        // show_name; what sits between is left unchecked.
        assertTrue(article.mUne.mTitle.startsWith("Mars up close, "));
        assertTrue(article.mUne.mTitle.endsWith("Ada Lovelace"));
        // Tags are stripped from the abstract: "<b>Short</b> text" gives "Short text".
        assertEquals("Short text", article.mAbstract);
        assertEquals("Ada", article.mAuthor.mPrename);
        assertEquals("Lovelace", article.mAuthor.mName);
        assertEquals(2, article.mPicturesList.size());
        assertEquals("http://www.news-app.example/img/1.jpg", article.mPicturesList.get(0).mUrl);
        assertEquals("Second", article.mPicturesList.get(1).mLegend);
        assertEquals(1700000000L, article.mDateCreated);
        assertEquals(1700003600L, article.mDateModified);
        assertEquals(1700001800L, article.mDatePublished);
        assertEquals("Space", article.mCategory);
    }

    @Test
    public void parseArticleJsonSkipsNullOrEmptyImagesAndReadsTheRest() throws Exception {
        // JSONObject.NULL is put rather than Java null, since put with null removes the key and
        // would test a missing field instead.
        for (Object images : new Object[] {JSONObject.NULL, ""}) {
            Article article = RequestManager.parseArticleJSON(new JSONObject(ARTICLE_JSON).put("images", images));
            assertEquals(0, article.mPicturesList.size());
            assertEquals("Space", article.mCategory);
            assertEquals("Lovelace", article.mAuthor.mName);
        }
    }
}
