/*
 * Holds one news item read from the JSON reply as six strings, set by the constructor and returned
 * unchanged by the getters; the fields have package access, so code in this package can also read
 * them directly.
 */
package com.fennoro.pbdom.josemarq.noticiasJson;

class ModelNoticiasAds {

    String titulo;
    String contenido;
    String urlItem;
    String image;
    String datePublished;
    String author;

    /**
     * The fragment fills these from optString on the keys title, content_text, url, image,
     * date_published and authors, in that order, so a missing key arrives as an empty string.
     */
    public ModelNoticiasAds(String titulo, String contenido, String urlItem, String image, String datePublished, String author) {
        this.titulo = titulo;
        this.contenido = contenido;
        this.urlItem = urlItem;
        this.image = image;
        this.datePublished = datePublished;
        this.author = author;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getContenido() {
        return contenido;
    }

    public String getUrlItem() {
        return urlItem;
    }

    public String getImage() {
        return image;
    }

    public String getDatePublished() {
        return datePublished;
    }

    public String getAuthor() {
        return author;
    }
}
