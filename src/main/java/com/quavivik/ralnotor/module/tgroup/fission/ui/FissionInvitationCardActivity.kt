/*
 * Reads the group from the intent and finishes without one. The three step views are stacked in
 * one frame, and only one is visible at a time. The step field drives the single button: step 0
 * moves on once a template is chosen, step 1 saves, and step 2 finishes. Choosing a template
 * clears the entered texts and redraws the preview, and each confirmed text is stored by item id
 * before a redraw. Saving posts the template, the texts in item order, the end date and the
 * recommend flag. On success it sets the activity result and shows the share step, which shares
 * the returned image URL.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.distribution.widget.wheel.DayObject
import com.quavivik.ralnotor.fission.template.view.TemplateImageView
import com.quavivik.ralnotor.fission.template.view.TemplateTextView
import com.quavivik.ralnotor.model.business.FissionTemplateVo
import com.quavivik.ralnotor.model.business.group.ChargeGroupVo
import com.quavivik.ralnotor.model.business.group.FissionActivityVo
import com.quavivik.ralnotor.module.tgroup.fission.ui.view.TemplateEditStepView
import com.quavivik.ralnotor.module.tgroup.fission.ui.view.TemplateSelectStepView
import com.quavivik.ralnotor.module.tgroup.fission.ui.view.TemplateShareStepView
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.wheelpicker.WheelPicker
import com.quavivik.share.model.ShareModel
import common.TemplateItemInfo
import common.TemplateItemValue
import o.ApiErrorSubscriber
import o.ApiFactory
import o.ApiHeaderProvider
import o.AutoDisposeHelper
import o.DensityUtils
import o.InputDialog
import o.PosterService
import o.RequestTransformer
import o.ShareManager
import o.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A group's invitation card (its fission poster), made in three steps: choose a template, fill its
 * texts, end date and options, then share the card. Making it answers the group with the card's id
 * (extra_fission_group) and the card's image (extra_fission_qrcode_path). Mode 1 edits the group's
 * card.
 */
class FissionInvitationCardActivity : AbstractActivity() {

    /**
     * The poster service is created with the header interceptor from ApiHeaderProvider.
     */
    private val service = ApiFactory.create(PosterService::class.java, ApiHeaderProvider.retrofitConfig().interceptor)
    private lateinit var group: ChargeGroupVo
    private lateinit var preview: RelativeLayout
    private lateinit var nextButton: TextView
    private lateinit var selectStep: TemplateSelectStepView
    private lateinit var editStep: TemplateEditStepView
    private lateinit var shareStep: TemplateShareStepView
    /**
     * Set by the selection listener. While it is null the button stays on step 0 and save does
     * nothing.
     */
    private var template: FissionTemplateVo? = null
    /**
     * Text per item id, cleared on every template change. Its insertion order is the order handed
     * to updateItemTexts.
     */
    private val values = LinkedHashMap<Int, String>()
    /**
     * Stays empty unless a valid date is confirmed, and is then sent empty.
     */
    private var endDate: String = ""
    private var recommend = true
    private var step = 0
    /**
     * Set only after a successful save; sharing before that passes null.
     */
    private var posterUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fission_invitation_card)
        // as? turns a missing extra, or one of another type, into null; returning right after
        // finish keeps the lateinit group from ever being read unset.
        val extra = intent.getSerializableExtra(EXTRA_GROUP) as? ChargeGroupVo
        if (extra == null) {
            finish()
            return
        }
        group = extra
        (findViewById<TextView>(R.id.actionbar_title)).text = group.name
        findViewById<View>(R.id.image_back).apply { visibility = View.VISIBLE }.setOnClickListener { finish() }
        preview = findViewById(R.id.fission_card_preview)
        nextButton = findViewById(R.id.fission_card_next)
        val steps = findViewById<FrameLayout>(R.id.fission_card_steps)
        selectStep = TemplateSelectStepView(this)
        editStep = TemplateEditStepView(this)
        shareStep = TemplateShareStepView(this)
        steps.addView(selectStep)
        steps.addView(editStep)
        steps.addView(shareStep)
        setupSteps()
        showStep(0)
        nextButton.setOnClickListener {
            when (step) {
                // Without a chosen template the button does nothing on step 0.
                0 -> if (template != null) showStep(1)
                1 -> save()
                else -> finish()
            }
        }
        // Mode 1 also loads the group's saved poster and fills its texts.
        loadTemplates(intent.getIntExtra(EXTRA_MODE, 0) == 1)
    }

    private fun setupSteps() {
        // Values are cleared before the preview is redrawn, so the new template shows its hints,
        // not the old texts.
        selectStep.setTemplateSelectedListener { _, selected, callback ->
            template = selected
            values.clear()
            showTemplate(selected)
            fillItems(selected)
            callback.onSelectConfirmed()
        }
        editStep.setItemEditTextListener { info, callback ->
            InputDialog.Builder().setTitle(info.hint).setDefaultText(values[info.itemId] ?: "")
                    .setPositiveText(getString(R.string.fission_card_ok)).setNegativeText(getString(R.string.fission_card_cancel))
                    .setOnInputListener(object : InputDialog.OnInputListener {
                        override fun onConfirm(dialog: DialogInterface, text: String) {
                            dialog.dismiss()
                            // The text is stored before the redraw, so the preview shows it at
                            // once.
                            values[info.itemId] = text
                            callback.onTextInput(text)
                            template?.let { showTemplate(it) }
                            editStep.scrollToNextItem()
                        }

                        override fun onCancel(dialog: DialogInterface) {
                            dialog.dismiss()
                        }
                    }).create(this).show()
        }
        editStep.setSelectDateListener { _, callback -> showDayWheel(callback) }
        editStep.setPlatformRecommendListener { checked ->
            recommend = !checked
            editStep.setPlatformRecommendViewStatus(recommend, true)
        }
        // Draws the initial recommend status (true) before any click.
        editStep.setPlatformRecommendViewStatus(recommend, true)
        editStep.setSetPersonCardClickListener {
            FissionSetPersonGuideDialog().show(supportFragmentManager, "fission_person_card_guide")
            editStep.setSetPersonCardViewStatus(true)
        }
        editStep.setSetPersonCardViewStatus(false)
        shareStep.setShareTitle(R.string.fission_card_share_title)
        // The moments key shares to moments; any other key shares to a chat. Both share the
        // group's name and the saved poster's URL.
        shareStep.setTemplateShareListener { _, key ->
            val model = ShareModel()
            model.shareTitle = group.name
            model.imageUrl = posterUrl
            if (key == TemplateShareStepView.WX_MOMENT_SHARE_KEY) {
                ShareManager.getInstance(this).shareToMoments(this, model)
            } else {
                ShareManager.getInstance(this).shareToWechat(this, model)
            }
        }
    }

    private fun showStep(index: Int) {
        step = index
        // Each step view is visible only for its own index; any index other than 0 and 1 gets the
        // done label.
        selectStep.visibility = if (index == 0) View.VISIBLE else View.GONE
        editStep.visibility = if (index == 1) View.VISIBLE else View.GONE
        shareStep.visibility = if (index == 2) View.VISIBLE else View.GONE
        nextButton.setText(when (index) {
            0 -> R.string.fission_card_next
            1 -> R.string.fission_card_make
            else -> R.string.fission_card_done
        })
    }

    /** The templates; editing a card chooses its template and fills its texts. */
    private fun loadTemplates(edit: Boolean) {
        AutoDisposeHelper.bind(RequestTransformer.transform(service.getTemplates()).subscribe({ templates ->
            selectStep.setTemplateList(templates)
            if (!edit) {
                // When making a new card, the first template is selected.
                selectStep.setSelected(0)
                return@subscribe
            }
            AutoDisposeHelper.bind(RequestTransformer.transform(service.getPosterDetail(group.groupId.toLong())).subscribe({ poster ->
                val index = templates.indexOfFirst { it.templateId == poster.templateId }
                // A poster whose template is not in the list gets the first template (index -1
                // becomes 0).
                selectStep.setSelected(Math.max(index, 0))
                // Reads the template field, so the texts map onto whichever template the selection
                // has set by now; with none, no texts are filled.
                val items = template?.items ?: emptyList()
                // Only two texts exist: structContent goes to the first item and structValue to
                // the second. Null texts are skipped, and items past the second stay empty.
                listOf(poster.structContent, poster.structValue).forEachIndexed { i, text ->
                    if (i < items.size && text != null) {
                        values[items[i].itemId] = text
                    }
                }
                template?.let { showTemplate(it) }
                editStep.updateItemTexts(values.map { TemplateItemValue(it.key, it.value) })
            }, errors()), this)
        }, errors()), this)
    }

    /** The template over the preview's width, with its items' texts (or hints). */
    private fun showTemplate(template: FissionTemplateVo) {
        // The whole preview is rebuilt on every call.
        preview.removeAllViews()
        val width = DensityUtils.dp2px(this, PREVIEW_WIDTH_DP)
        // scale is the preview's pixel width over the template's width, with 0 guarded as 1. For
        // example, 200 dp at density 2 is 400 px; over an 800-wide template the scale is 0.5, so
        // an item at x 100 sits at 50.
        val scale = width.toFloat() / Math.max(template.width, 1)
        val background = TemplateImageView(this)
        preview.addView(background, RelativeLayout.LayoutParams(0, 0))
        background.setBounds(0, 0, width, (template.height * scale).toInt())
        background.setBackgroundImage(template.imageUrl ?: "", R.drawable.poster_item_placeholder)
        for (item in template.items ?: emptyList<FissionTemplateVo.Item>()) {
            val text = TemplateTextView(this)
            preview.addView(text, RelativeLayout.LayoutParams(0, 0))
            text.setLayoutWithAlign((item.x * scale).toInt(), (item.y * scale).toInt(), (item.w * scale).toInt(),
                    (item.h * scale).toInt(), item.align ?: "")
            // At least one line, and the text size is scaled like the positions.
            text.setTextStyle(Math.max(item.maxLines, 1), Int.MAX_VALUE, parseColor(item.color), item.textSize * scale, item.styles?.toSet())
            // Each item gets its hint and its stored text, which is null until it is filled.
            text.setTexts(item.hint, values[item.itemId])
        }
    }

    /** The template's items to fill, the required ones marked. */
    private fun fillItems(template: FissionTemplateVo) {
        val items = template.items ?: emptyList<FissionTemplateVo.Item>()
        // Required and optional items are keyed by item id (associateBy keeps the last item of a
        // duplicated id), plus the full id order.
        editStep.populateItems(items.filter { it.isRequired }.associateBy<FissionTemplateVo.Item, Int, TemplateItemInfo>({ it.itemId }, { it }),
                items.filter { !it.isRequired }.associateBy<FissionTemplateVo.Item, Int, TemplateItemInfo>({ it.itemId }, { it }),
                items.map { it.itemId })
    }

    /**
     * A null color becomes #333333; a malformed one becomes dark gray.
     */
    private fun parseColor(color: String?): Int = try {
        Color.parseColor(color ?: "#333333")
    } catch (e: IllegalArgumentException) {
        Color.DKGRAY
    }

    /** The end date on three wheels (year, month, day), from today on. */
    private fun showDayWheel(callback: TemplateEditStepView.DateSelectCallback) {
        val today = Calendar.getInstance()
        // Each wheel's days differ only in its own field, in a year's January that has 31 days.
        fun wheel(type: DayObject.DayType, count: Int, field: Int, from: Int): WheelPicker {
            val days = (0 until count).map { i ->
                val calendar = Calendar.getInstance()
                calendar.clear()
                calendar.set(today.get(Calendar.YEAR), Calendar.JANUARY, 1)
                // The month wheel's entry i is January plus i; the day wheel's entries are January
                // 1 to 31, which covers every possible day number.
                calendar.set(field, from + i)
                DayObject(calendar).apply { formatLabel(type) }
            }
            val picker = WheelPicker(this)
            // Starts at today's field: the year wheel at 0, the month wheel at the current month's
            // index, and the day wheel at the day of month minus one.
            picker.setData(days, today.get(field) - from)
            return picker
        }
        // The current year and the two after it.
        val year = wheel(DayObject.DayType.YEAR, 3, Calendar.YEAR, today.get(Calendar.YEAR))
        val month = wheel(DayObject.DayType.MONTH, 12, Calendar.MONTH, Calendar.JANUARY)
        val day = wheel(DayObject.DayType.DAY, 31, Calendar.DATE, 1)
        val wheels = LinearLayout(this)
        wheels.addView(year, LinearLayout.LayoutParams(0, -2, 1f))
        wheels.addView(month, LinearLayout.LayoutParams(0, -2, 1f))
        wheels.addView(day, LinearLayout.LayoutParams(0, -2, 1f))
        AlertDialog.Builder(this).setTitle(R.string.fission_card_end_date).setView(wheels)
                .setNegativeButton(R.string.fission_card_cancel, null)
                .setPositiveButton(R.string.fission_card_ok) { _, _ ->
                    val text = "${year.selectedElement.elementStr}-${month.selectedElement.elementStr}-${day.selectedElement.elementStr}"
                    // The wheels turn apart: a day its month lacks (30 February) or one before
                    // today is no end date.
                    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
                    // The non-lenient parse rejects days a month lacks. The string comparison
                    // orders dates correctly only when both sides are zero-padded yyyy-MM-dd.
                    if (runCatching { format.parse(text) }.isFailure || text < format.format(today.time)) {
                        ToastUtils.showToast(this, R.string.fission_card_end_date_invalid)
                        return@setPositiveButton
                    }
                    // Kept for save; the edit step is told the same text.
                    endDate = text
                    callback.onDateSelected(text)
                }.show()
    }

    /** Makes the card from the template and texts; the required texts must be filled. */
    private fun save() {
        val chosen = template ?: return
        // Any required item with a missing or blank text stops the save with a toast.
        if (chosen.items?.any { it.isRequired && values[it.itemId].isNullOrBlank() } == true) {
            ToastUtils.showToast(this, R.string.fission_card_required)
            return
        }
        // values holds one text per template item in item order, with "" for each unfilled one.
        val params = mapOf<String, Any>("groupId" to group.groupId, "templateId" to chosen.templateId,
                "values" to (chosen.items ?: emptyList<FissionTemplateVo.Item>()).map { values[it.itemId] ?: "" },
                "endDate" to endDate, "recommend" to recommend)
        AutoDisposeHelper.bind(RequestTransformer.transform(service.savePoster(params)).subscribe({ poster ->
            val activity = FissionActivityVo()
            // A null poster id becomes 0.
            activity.activityId = poster.posterId ?: 0L
            group.activityVo = activity
            posterUrl = poster.posterImgUrl
            // The result carries the group with its new activity and the poster image URL.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT_GROUP, group).putExtra(EXTRA_RESULT_PATH, posterUrl))
            // The share step's button then finishes the activity.
            showStep(2)
        }, errors()), this)
    }

    /**
     * Each request gets a new error subscriber built with the network error tip.
     */
    private fun errors() = object : ApiErrorSubscriber(applicationContext, getString(R.string.cc_pubres_network_error_tip)) {
        override fun onApiError(errorCode: Int, errorMessage: String?): Boolean = false
    }

    companion object {
        private const val EXTRA_GROUP = "extra_group"
        private const val EXTRA_MODE = "extra_mode"
        private const val EXTRA_FROM = "extra_from"
        private const val EXTRA_RESULT_GROUP = "extra_fission_group"
        private const val EXTRA_RESULT_PATH = "extra_fission_qrcode_path"
        /**
         * Width of the preview in dp; showTemplate scales the template to it.
         */
        private const val PREVIEW_WIDTH_DP = 200f

        /** Mode 0 makes a card, 1 edits the group's; from tells where it was asked. */
        fun startForResult(activity: Activity, group: ChargeGroupVo, mode: Int, requestCode: Int, from: Int) {
            // Starts the activity for a result; its answer comes back under requestCode.
            activity.startActivityForResult(Intent(activity, FissionInvitationCardActivity::class.java)
                    .putExtra(EXTRA_GROUP, group).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_FROM, from), requestCode)
        }
    }
}
