/*
 * Holds one ad request. The nested Builder fills a single AdContext that it creates up front, and
 * controllers and adapters then read that request through the getters. build() hands back that
 * same instance each time, so a setter called after build() still changes the request already
 * handed out.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation;

/**
 * One ad request: the network's position id, the slot size in pixels, the adapter to use and the
 * params for the views.
 */
public class AdContext {
    private String positionId;
    private float width;
    private float height;
    private AdTemplateType templateType;
    /**
     * Starts as an empty AdParamsBuilder, so getParams().get(key, default) returns the default
     * when the builder never called setParams; setParams(null) replaces it with null.
     */
    private AdParamsBuilder params = new AdParamsBuilder();

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPositionId() {
        return positionId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public AdTemplateType getTemplateType() {
        return templateType;
    }

    public AdParamsBuilder getParams() {
        return params;
    }

    /**
     * Returns the same object as getParams.
     */
    public AdParamsBuilder getAdParams() {
        return params;
    }

    @Override
    public String toString() {
        return "AdContext{" + templateType + " " + positionId + " " + width + "x" + height + " " + params + "}";
    }

    public static class Builder {
        private final AdContext adContext = new AdContext();

        public Builder setPositionId(String positionId) {
            adContext.positionId = positionId;
            return this;
        }

        /**
         * Width and height stay 0 when setSize is never called.
         */
        public Builder setSize(float width, float height) {
            adContext.width = width;
            adContext.height = height;
            return this;
        }

        public Builder setTemplateType(AdTemplateType templateType) {
            adContext.templateType = templateType;
            return this;
        }

        public Builder setParams(AdParamsBuilder params) {
            adContext.params = params;
            return this;
        }

        public AdContext build() {
            return adContext;
        }
    }
}
