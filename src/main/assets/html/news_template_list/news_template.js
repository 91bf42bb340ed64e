// The article page's script, shared by the templates under news_template_list: the reader
// (ArticleContentView, ArticleContentJSController, ArticleContentJsScripts) calls these
// functions to put the article's title and text into the page and to follow its settings.
function byId(id) {
    return document.getElementById(id);
}

// A colour handed over as a signed Android int (white is -1) becomes a CSS colour.
function cssColor(color) {
    if (/^-?\d+$/.test(String(color))) {
        var rgb = Number(color) & 0xffffff;
        return '#' + ('000000' + rgb.toString(16)).slice(-6);
    }
    return color;
}

function insertContentTitleForNewTemple(date, author, title, color, hideTitle, textSize, lineHeight, fontSwitch) {
    byId('title').innerHTML = title;
    byId('title').style.display = hideTitle ? 'none' : 'block';
    byId('author').innerHTML = author;
    byId('date').innerHTML = date;
    if (color) {
        byId('title').style.borderLeftColor = color;
    }
}

function insertContentTitle(pk, poolId, title, random, fontSwitch) {
    byId('title').innerHTML = title;
}

function insertContentTextForContent(text, backgroundColor, fontSize, baseParams, medias) {
    byId('content').innerHTML = text;
    document.body.style.backgroundColor = cssColor(backgroundColor);
    changeTextSize(fontSize);
}

function changeTextSize(size) {
    byId('content').style.fontSize = parseFloat(size) + 'px';
}

function switchArticleContentSkin(night, color) {
    document.body.className = night ? 'night' : '';
}

function showContentTextLoading(imageLocation) {
    byId('content').innerHTML = '<p class="loading">…</p>';
}

// The images of the text are id_image_0, id_image_1, ... in their order.
function insertImageSrc(url, location, path, isGif) {
    var image = byId('id_image_' + location);
    if (image) {
        image.src = path || url;
    }
}

function initAllImageHeight(heights, night) {
    for (var i = 0; i < heights.length; i++) {
        var image = byId('id_image_' + i);
        if (image) {
            image.style.height = heights[i] + 'px';
        }
    }
}

// The plain template shows every picture at once, so scrolling asks for nothing more.
function zk_web_onscroll(windowHeight, documentHeight, scrollTop) {
}

var tpl_init = {
    setNight: function (night) {
        switchArticleContentSkin(night);
    },
    changeTextSize: changeTextSize
};
