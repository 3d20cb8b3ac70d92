package com.quavivik.ralnotor.group.space.remote.model.vo;

/**
 * A post or assignment as its author edits it (the server's edit data, ArticleEditResult): the
 * article with what the editor is opened with.
 */
public class ArticleEditVO extends ArticleBaseVO {
}
