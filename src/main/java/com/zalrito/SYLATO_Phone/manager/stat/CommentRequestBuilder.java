package com.zalrito.SYLATO_Phone.manager.stat;

/**
 * Builds the {category, action, label} of a comment or post action for ActionLogger.log; the
 * label names the block and article the action was on ("BlockPK:x,ArticlePk:y"), each part only
 * when given.
 */
public class CommentRequestBuilder {

    public static String[] build(CommentShareType type, String sourceId, String blockPk, String articlePk) {
        StringBuilder label = new StringBuilder();
        if (sourceId != null) {
            label.append("SourceId:").append(sourceId);
        }
        if (blockPk != null) {
            label.append(label.length() > 0 ? "," : "").append("BlockPK:").append(blockPk);
        }
        if (articlePk != null) {
            label.append(label.length() > 0 ? "," : "").append("ArticlePk:").append(articlePk);
        }
        return new String[]{type.category, type.action, label.toString()};
    }
}
