package com.lorvoro.lib.tools;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Classe permettant de gerer html sur des balises html
 */
public class HtmlParser {
    public static final String LOG_TAG = "HtmlParser";

    /**
     * Compte le nombre de balise dans le document html
     * @param doc
     * @param query
     * @return
     */
    public static int countTags(String doc, String query) {
        Document document = Jsoup.parse(doc);
        Elements elements = document.select(query);
        return elements.size();
    }

    /**
     * Ajout un attribut class a un balise existant dans le document html
     * @param doc
     * @param index
     * @param query
     * @param classValue
     * @return
     */
    public static String addClassIndex(String doc, int index, String query, String classValue) {
        // Parse du document html
        Document document = Jsoup.parse(doc);
        Elements elements = document.select(query);
        // The index is zero-based among the matches. An index out of range throws
        // IndexOutOfBoundsException.
        Element element = elements.get(index);
        // This replaces the whole class attribute rather than adding to the existing classes.
        element.attr("class", classValue);
        // Only the body's children are serialized, so head content and the html and body wrappers
        // are dropped from the result.
        Elements newElements = document.body().children();

        // retour en String
        return newElements.outerHtml();
    }

    /**
     * Retourne la valeur d'attribut d'un balise
     * @param doc
     * @param query
     * @param attr
     * @return
     */
    public static String getAttrValue(String doc, String query, String attr) {
        Document document = Jsoup.parse(doc);
        Elements elements = document.select(query);
        Element element = elements.first();
        // No match returns "". A match that lacks the attribute also gives "" from jsoup.
        if (element == null) {
            return "";
        }
        return element.attr(attr);
    }

    /**
     * Retourne uniquement le text d'un document html
     * @param doc
     * @return
     */
    public static String removeAllField(String doc) {
        Document document = Jsoup.parse(doc);
        // The result is the visible text only, with whitespace runs collapsed to single spaces.
        return document.text();
    }
}
