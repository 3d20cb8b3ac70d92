package com.quavivik.ralnotor.richtexteditor.data

/** The rich-text editor toolbar's buttons, with their labels. */
enum class RichTextToolbarButton(val label: String) {
    IMAGE("图片"), TEXT_STYLE("样式"), AUDIO("语音"), TEXT_LINE("分割"), UNDO("撤销"), REDO("重做"), LINK("链接"),
    HORIZONTAL_RULE("分割线")
}
