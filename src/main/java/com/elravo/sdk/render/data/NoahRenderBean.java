/*
 * Holds render data parsed by fastjson from the keys named in each JSONField annotation: template
 * metadata, config, style, render types, components with nested elements, and ability kits.
 * Components and elements share NoahBaseDTO, whose getters use a field's own positive or non-null
 * value and otherwise fall back to a default hook. The subclasses answer that hook from a parent
 * object, one level deep. An optional RenderInfo, set after parsing, takes over the component list
 * and supplies the reward time when config has none. Components also carry app and request data
 * that is attached after parsing and used for download and sensor checks.
 */
package com.elravo.sdk.render.data;

import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.external.fastjson.annotation.JSONField;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.iso.ReflectUtil;
import com.elravo.sdk.render.RenderElement;
import com.elravo.sdk.render.element.ElementRenderView;

import java.util.List;

/**
 * desc：viewRender用的实体类，对应底层下发的渲染相关数据
 */
public class NoahRenderBean {
    @JSONField(name = "version")
    public String version;
    @JSONField(name = "template_id")
    public int templateId;
    @JSONField(name = "styleConfig")
    public StyleConfigDTO styleConfig;
    @JSONField(name = "config")
    public ConfigDTO config;
    @JSONField(name = "render_type")
    public List<RenderTypeDTO> renderType;
    @JSONField(name = "components")
    public List<ComponentsDTO> components;
    @JSONField(name = "ability_kit")
    public List<AbilityKitDTO> abilityKit;
    /**
     * Not parsed from JSON; when set, it replaces the parsed component list and backs the reward
     * time.
     */
    @Nullable
    private RenderInfo renderInfo;

    /**
     * Uses config.reward_duration when it is positive, otherwise the value from renderInfo, and
     * treats the result as milliseconds floored to whole seconds with a minimum of one. For
     * example, 15000 gives 15, 500 gives 1, and no source at all gives 1. The renderInfo value is
     * divided by 1000 in the same way.
     */
    public int getRewardSeconds() {
        int duration = config != null && config.reward_duration > 0 ? config.reward_duration : 0;
        if (duration <= 0 && renderInfo != null) {
            duration = renderInfo.getRewardSeconds();
        }
        return Math.max(1, duration / 1000);
    }

    @Nullable
    public List<ComponentsDTO> getComponents() {
        // Whenever renderInfo is set its list is returned, even if that list is null, and the
        // parsed components are ignored.
        return renderInfo != null ? renderInfo.getComponents() : components;
    }

    public void setRenderInfo(@Nullable RenderInfo renderInfo) {
        this.renderInfo = renderInfo;
    }

    @Override
    @NonNull
    public String toString() {
        // Leaves out config and renderInfo.
        return "NoahRenderBean{" +
                "version='" + version +
                ", templateId=" + templateId +
                ", styleConfig=" + styleConfig +
                ", renderType=" + renderType +
                ", components=" + components +
                ", abilityKit=" + abilityKit +
                '}';
    }

    public static class ConfigDTO {
        @JSONField(name = "clickable")
        public int clickable;
        @JSONField(name = "reward_duration")
        public int reward_duration;

        @Override
        @NonNull
        public String toString() {
            return "ConfigDTO{" +
                    "clickable=" + clickable +
                    ", reward_duration=" + reward_duration +
                    '}';
        }
    }

    public static class StyleConfigDTO {
        @JSONField(name = "theme")
        public String theme;
        @JSONField(name = "blur")
        public int blur;
    }

    public static class RenderTypeDTO {
        @JSONField(name = "render_type")
        public int renderType;
        @JSONField(name = "render_id")
        public int renderId;
        @JSONField(name = "orientation")
        public int orientation;
    }

    /**
     * A component whose defaults come from parentComponent. That field is not parsed from JSON, so
     * it must be set through setParentComponent before the default getters can inherit anything.
     */
    public static class ComponentsDTO extends NoahBaseDTO {
        @JSONField(name = "component_id")
        public int componentId;
        @JSONField(name = "disable_click")
        public int disableClick;
        @JSONField(name = "incentives")
        public List<Integer> incentives;
        @JSONField(name = "noah_shakeswing")
        public int noah_shakeswing;
        @JSONField(name = "noah_nativeshake_angle")
        public int noah_nativeshake_angle;
        @JSONField(name = "noah_nativeshake_acc")
        public float noah_nativeshake_acc;
        @JSONField(name = "noah_nativeshake_time")
        public int noah_nativeshake_time;
        @JSONField(name = "noah_show_logo")
        public int noah_show_logo;
        @JSONField(name = "cta_text")
        public String cta_text;
        @JSONField(name = "child_components")
        public List<?> childComponents;
        @JSONField(name = "elements")
        public List<ElementsDTO> elements;
        @JSONField(name = "ext")
        public ExtDTO ext;
        public ComponentsDTO parentComponent;

        @Override
        public long getDefaultStart() {
            // Reads the parent's raw start field rather than its getStartTime, so inheritance goes
            // only one level. A child with start 0 under a parent with start 0 gets 0, whatever
            // the grandparent holds.
            return parentComponent != null ? parentComponent.start : 0;
        }

        @Override
        public long getDefaultDuration() {
            return parentComponent != null ? parentComponent.duration : 0;
        }

        @Override
        @Nullable
        public AnimationDTO getDefaultAnimation() {
            // Without a parent this falls through to the base hook, which returns null.
            return parentComponent != null ? parentComponent.animation : super.getDefaultAnimation();
        }

        public boolean isNoahAdvreCkEnabled() {
            // noah_advre_ck defaults to -1, so a missing ext or a missing key counts as disabled
            // and only exactly 1 enables the check. Each call writes the result to the log.
            final boolean enable = ext != null && ext.noah_advre_ck == 1;
            RunLog.d("Noah-Temp", "enableNoahAdvreCK enable:" + enable);
            return enable;
        }

        @Nullable
        public String getCtaText() {
            // Falls back to the parent's text only when the component's own text is null or empty,
            // then rejects anything longer than 8 characters. For example, "Download" (8) is kept,
            // while "Install now" (11) yields null.
            String text = cta_text;
            if (TextUtils.isEmpty(text)) {
                text = parentComponent != null ? parentComponent.cta_text : cta_text;
            }
            if (text == null || text.length() > 8) {
                return null;
            }
            return text;
        }

        public int getUniqueId() {
            // Offsets the id by 1000, so component 3 becomes 1003.
            return componentId + 1000;
        }

        public boolean isClickDisabled() {
            // 现在后台给的逻辑，这里对接 1：说明不能点击 0：说明可以点击
            return disableClick == 1;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isJumpOutBySensorEnabled() {
            // Reads the flag reflectively from the request info of the attached AdRequest, and
            // gives false when no AdRequest was set.
            return getAdRequest() != null && (Boolean) ReflectUtil.invoke(
                    getAdRequest().getRequestInfo(), "com.elravo.api.RequestInfo", "enableJumpOutBySensor", "Z");
        }

        public boolean isAppDownload() {
            // appInfo is attached after parsing through setAppInfo; until then this gives false,
            // and the URL and package getters give null.
            return appInfo != null && appInfo.appDownload;
        }

        @Nullable
        public String getDownloadUrl() {
            return appInfo != null ? appInfo.downloadUrl : null;
        }

        @Nullable
        public String getPackageName() {
            return appInfo != null ? appInfo.packageName : null;
        }

        /**
         * Not parsed from JSON; it holds whatever setPosition last stored and starts at 0.
         */
        public int position;

        public int getPosition() {
            return position;
        }

        public static class ExtDTO {
            @JSONField(name = "noah_advre_ck")
            public int noah_advre_ck = -1;

            @Override
            @NonNull
            public String toString() {
                return "ExtDTO{" +
                        "noah_advre_ck=" + noah_advre_ck +
                        '}';
            }
        }

        /**
         * An element inside a component, with defaults taken from parentElement. While that field
         * is null the defaults are a start of 0, a duration of 0 and no animation.
         */
        public static class ElementsDTO extends NoahBaseDTO {
            @JSONField(name = "cta_text")
            public String cta_text;
            @JSONField(name = "element_id")
            public int elementId;
            @JSONField(name = "bg_color")
            public String bg_color;
            @JSONField(name = "text_color")
            public String text_color;

            public RenderElement renderElement;
            private ElementsDTO parentElement;

            @Override
            public long getDefaultStart() {
                return parentElement != null ? parentElement.start : 0;
            }

            @Override
            public long getDefaultDuration() {
                return parentElement != null ? parentElement.duration : 0;
            }

            @Override
            @Nullable
            public AnimationDTO getDefaultAnimation() {
                return parentElement != null ? parentElement.animation : super.getDefaultAnimation();
            }

            @Nullable
            public String getCtaText() {
                // Unlike the component version there is no parent fallback, and text longer than 8
                // characters gives null.
                String text = cta_text;
                if (text == null || text.length() > 8) {
                    return null;
                }
                return text;
            }

            @Override
            @NonNull
            public String toString() {
                return "ElementsDTO{" +
                        "elementId=" + elementId +
                        ", start=" + start +
                        ", gravity=" + gravity +
                        ", duration=" + duration +
                        ", animation=" + animation +
                        ", cta_text='" + cta_text +
                        '}';
            }

            public void setRenderElement(ElementRenderView renderElement) {
                // The ElementRenderView is stored in the RenderElement field, so any view passed
                // here is exposed to readers through that field.
                this.renderElement = renderElement;
            }

            public String getBgColor() {
                return bg_color;
            }

            public String getTextColor() {
                return text_color;
            }
        }

        @Override
        @NonNull
        public String toString() {
            return "ComponentsDTO{" +
                    "componentId=" + componentId +
                    ", start=" + start +
                    ", duration=" + duration +
                    ", type='" + type +
                    ", animation=" + animation +
                    ", incentives=" + incentives +
                    ", elements=" + elements +
                    ", ext=" + ext +
                    '}';
        }

        public void setParentComponent(ComponentsDTO parentComponent) {
            this.parentComponent = parentComponent;
        }
    }

    public static class NoahBaseDTO {
        @JSONField(name = "start")
        public int start;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "animation")
        public AnimationDTO animation;
        @JSONField(name = "duration")
        public int duration;
        @JSONField(name = "mode")
        public int mode;
        /**
         * Stays Gravity.CENTER when the JSON omits the key.
         */
        @JSONField(name = "gravity")
        public int gravity = Gravity.CENTER;
        @JSONField(name = "visible")
        public int visible;

        @Nullable
        public NativeAppInfo appInfo;
        /**
         * Attached after parsing; ComponentsDTO reads it for the sensor jump-out check.
         */
        @Nullable
        public AdRequest adRequest;

        public long getStartTime() {
            // A start of zero or less counts as unset and defers to getDefaultStart, which is 0 in
            // the base class and the parent's start in the subclasses.
            return start > 0 ? start : getDefaultStart();
        }

        @Nullable
        public AnimationDTO getAnimation() {
            return animation != null ? animation : getDefaultAnimation();
        }

        public long getDuration() {
            // A duration of zero or less counts as unset in the same way; a child with duration 0
            // under a parent with duration 3000 reports 3000.
            return duration > 0 ? duration : getDefaultDuration();
        }

        public long getDefaultStart() {
            return 0L;
        }

        public long getDefaultDuration() {
            return 0L;
        }

        @Nullable
        public AnimationDTO getDefaultAnimation() {
            return null;
        }

        public void setAppInfo(@Nullable NativeAppInfo appInfo) {
            this.appInfo = appInfo;
        }

        public void setAdRequest(@Nullable AdRequest adRequest) {
            this.adRequest = adRequest;
        }

        @Nullable
        public AdRequest getAdRequest() {
            return adRequest;
        }
    }

    public static class AnimationDTO {
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "propertyName")
        public String propertyName;
        @JSONField(name = "from")
        public float from;
        @JSONField(name = "to")
        public float to;
        /**
         * A long, unlike the int duration on components and elements.
         */
        @JSONField(name = "duration")
        public long duration;

        @Override
        @NonNull
        public String toString() {
            return "AnimationDTO{" +
                    "type=" + type +
                    ", propertyName=" + propertyName +
                    ", duration=" + duration +
                    '}';
        }
    }

    public static class AbilityKitDTO {
        @JSONField(name = "ability_id")
        public String abilityId;
        @JSONField(name = "show_ui")
        public int showUi;
        @JSONField(name = "gravity")
        public int gravity;
        @JSONField(name = "ext")
        public String ext;
    }
}
