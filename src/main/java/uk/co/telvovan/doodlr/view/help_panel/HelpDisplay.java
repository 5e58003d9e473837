/*
 * Builds a scrollable help panel over a parent view group, fills it from the help manager's
 * content array, and keeps its visibility and scroll position in step with help and popup events.
 * The constructor only subscribes to those events. viewsReady does the real construction:
 * createPanel inflates and attaches the panel, and buildLinearLayout builds one row per help item
 * inside the scroller. Until viewsReady runs, helpPanelView is null, so showHideHelp and
 * updateFocus do nothing. Visibility follows shouldHelpBeVisible: hiding is immediate, while
 * showing is delayed 500 ms and checked again before it takes effect.
 */
package uk.co.telvovan.doodlr.view.help_panel;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.Assets;
import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.fonts.FontManager;
import uk.co.telvovan.doodlr.model.ui.HelpManager;
import uk.co.telvovan.doodlr.model.ui.events.HelpEvent;
import uk.co.telvovan.doodlr.model.ui.events.UiPopupEvent;
import uk.co.telvovan.doodlr.view.buttons.IconButton;

public class HelpDisplay
{
    /**
     * Container the help panel is added to, and the source of the Context for every view built
     * here.
     */
    private ViewGroup parentView;
    private View helpPanelView;
    private ScrollView scrollContent;
    /**
     * Holds the id last passed to showPanel; it starts as an empty string so the first non-empty
     * id is always stored.
     */
    private String currentPanelId;
    private boolean helpVisible;

    /**
     * Counter behind getDynamicId; buildLinearLayout resets it before generating ids for its rows
     * and child views.
     */
    private int idCount;
    private LinearLayout linearLayout;
    private Animation panelOffAnimation;
    private Animation panelOnAnimation;

    public HelpDisplay(ViewGroup parentView)
    {
        this.parentView = parentView;
        currentPanelId = "";
        helpVisible = false;

        LayoutInflater layoutInflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // SHOW_NEW_HELP_PANEL jumps the scroller straight to the focused entry, and
        // HELP_MODE_TOGGLE_UPDATE re-evaluates visibility; other event types match no case and are
        // ignored.
        GreetingCardAppState.getInstance().getHelpManager().addEventListener(new OnEventListener()
        {
            @Override
            public void onEvent(EventDispatcher evtDispatcher, Event event)
            {
                // The cast throws ClassCastException if the event's type is not a
                // HelpEvent.EventType, and switching on a null enum throws NullPointerException.
                HelpEvent.EventType eventType = (HelpEvent.EventType)event.eventType;
                switch (eventType)
                {
                    case SHOW_NEW_HELP_PANEL:
                        updateFocus(true);
                        break;
                    case HELP_MODE_TOGGLE_UPDATE:
                        showHideHelp();
                        break;
                }
            }
        });

        GreetingCardAppState.getInstance().getUiState().popupEventDispatcher.addEventListener(new OnEventListener() {
            @Override
            public void onEvent(EventDispatcher evtDispatcher, Event event)
            {
                // This cast runs for every popup event, so event.data must be null or an
                // EditConstants.ScreenState, even for types the switch ignores.
                EditConstants.ScreenState targetScreenState = (EditConstants.ScreenState) event.data;
                UiPopupEvent.EventType eventType = (UiPopupEvent.EventType)event.eventType;
                // Both edges of a screen transition recheck help visibility, so the panel can be
                // hidden as a screen leaves and revealed again once the next one arrives.
                switch (eventType)
                {
                    case SCREEN_TRANSITION_OFF:
                        showHideHelp();
                        break;
                    case SCREEN_TRANSITION_ON:
                        showHideHelp();
                        break;
                }
            }
        });
    }

    /**
     * Does nothing until viewsReady has created the panel; after that it moves the panel toward
     * whatever shouldHelpBeVisible currently reports.
     */
    public void showHideHelp()
    {
        if (helpPanelView != null)
        {
            if (GreetingCardAppState.getInstance().getHelpManager().shouldHelpBeVisible())
            {
                // Only a hidden panel is scheduled to appear; an already visible one is left
                // alone. The no-argument Handler binds to the calling thread's Looper, so this
                // must run on a thread that has one.
                switch (helpPanelView.getVisibility())
                {
                    case View.GONE:
                    case View.INVISIBLE:
                        (new Handler()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Help may have been turned off again during the delay.
                                if (GreetingCardAppState.getInstance().getHelpManager().shouldHelpBeVisible())
                                    helpPanelView.setVisibility(View.VISIBLE);
                            }
                        }, 500);

                        break;
                    case View.VISIBLE:
                        break;
                }
            }
            else
            {
                // GONE hides the panel at once and takes it out of layout; any reveal still
                // pending from a Handler is cancelled in effect, because its own recheck now
                // fails.
                helpPanelView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Leaves the freshly built panel INVISIBLE rather than VISIBLE, so it is laid out but unseen
     * until showHideHelp reveals it. Each call inflates and adds another panel to parentView.
     */
    public void viewsReady()
    {
        createPanel();
        helpPanelView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only records the id; no view is changed here.
     */
    public void showPanel(String panelId)
    {
        if (!panelId.equals(currentPanelId))
        {
            currentPanelId = panelId;
        }
    }

    /**
     * Scrolls so the help row matching the manager's current view id sits at the top; an id of
     * zero or below means no focus and leaves the scroll unchanged.
     */
    protected void updateFocus(boolean immediate)
    {
        if (helpPanelView != null)
        {
            int focusViewId = GreetingCardAppState.getInstance().getHelpManager().getCurrentHelpViewResId();
            if (focusViewId > 0)
            {
                // Finds the row whose id was set from contentAnchorId in buildLinearLayout. getTop
                // is relative to linearLayout, the scroller's only child, so it is also the scroll
                // offset, and it is 0 before the first layout pass.
                View focusView = linearLayout.findViewById(focusViewId);
                if (immediate)
                {
                    scrollContent.scrollTo(0, focusView.getTop());
                }
                else
                {
                    scrollContent.smoothScrollTo(0, focusView.getTop());
                }
            }
        }
    }

    /**
     * Must run before buildLinearLayout, because that method looks up the scroller inside the
     * panel inflated here.
     */
    protected void createPanel()
    {
        helpVisible = true;
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the XML root's own layout params are not applied; the params built
        // next size the panel to the render page instead.
        helpPanelView = inflater.inflate(R.layout.help_container, null);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth(),
                GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight());

        parentView.addView(helpPanelView, lp);

        TextView helpTitle = (TextView)helpPanelView.findViewById(R.id.help_title);
        helpTitle.setText("Help");
        GreetingCardAppState.getInstance().getFontManager().autoStyleFonts(helpTitle);

        ViewGroup panelContainer = (ViewGroup)helpPanelView.findViewById(R.id.help_top_panel_container);
        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Close control with the delete icon, tagged with the CLOSE_HELP action type and placed in
        // the panel's top container beside the title.
        IconButton closeButton = new IconButton(panelContainer.getContext(), Assets.SvgIds.button_icon_delete.name(), false, false);
        closeButton.setButtonActionType((Buttons.IconButtonActionTypes.CLOSE_HELP));

        panelContainer.addView(closeButton, closeButtonParams);

        buildLinearLayout();

        // Styled after the list is built, so every generated title and body view is included.
        GreetingCardAppState.getInstance().getFontManager().autoStyleFonts(linearLayout);
    }

    /**
     * For each help item this builds one RelativeLayout row holding an optional title, icon button
     * and body text, and may follow it with a divider.
     */
    protected void buildLinearLayout()
    {
        // Resetting here makes generated ids start at 1001 each time the list is built.
        idCount = 1000;

        // getDimension returns pixels, which is why text sizes below use COMPLEX_UNIT_PX and are
        // not scaled a second time.
        float fTitleSize = GreetingCardAppState.getInstance().getResources().getDimension(R.dimen.title_size);
        float fSubtitleSize = GreetingCardAppState.getInstance().getResources().getDimension(R.dimen.subtitle_size);
        float fBodySize = GreetingCardAppState.getInstance().getResources().getDimension(R.dimen.copy_size);
        int dividerThickness = MathHelper.floatRoundToInt(GreetingCardAppState.getInstance().getResources().getDimension(R.dimen.divider_weight));
        int textMargin = MathHelper.floatRoundToInt(GreetingCardAppState.getInstance().getResources().getDimension(R.dimen.help_content_margin));
        int sectionGap = MathHelper.floatRoundToInt(GreetingCardAppState.getInstance().getResources().getDimension(R.dimen.help_item_top_margin_step_divider));

        linearLayout = new LinearLayout(parentView.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        HelpManager.HelpUnitVo[] helpItems = GreetingCardAppState.getInstance().getHelpManager().getHelpContentArray();

        for (HelpManager.HelpUnitVo helpItem : helpItems)
        {
            TextView title = null;
            IconButton button = null;
            TextView copy = null;

            RelativeLayout combinedLayout = new RelativeLayout(parentView.getContext());
            // Rows with a non-zero anchor id keep that id so updateFocus can find them; other rows
            // get a generated one.
            if (helpItem.contentAnchorId != 0)
            {
                combinedLayout.setId(helpItem.contentAnchorId);
            }
            else
            {
                combinedLayout.setId(getDynamicId());
            }

            // Spacing comes from this one margin. With textMargin 8 px the title's top margin is
            // 8, the button's and body's 16, and a divider's 32 above and 16 below.
            int itemMarginTop = textMargin;

            // One header view serves both cases, and title wins over subtitle: an empty title with
            // a non-empty subtitle shows the subtitle at subtitle size. title, subtitle and copy
            // must be non-null, since length() is called on each.
            if ((helpItem.title.length() > 0) || (helpItem.subtitle.length() > 0))
            {
                title = new TextView(parentView.getContext());
                title.setId(getDynamicId());
                title.setTypeface(GreetingCardAppState.getInstance().getFontManager().getTypeface(FontManager.MYRIAD_PRO_BOLD));
                title.setTextColor(GreetingCardAppState.getInstance().getResources().getColor(R.color.title_color));

                if (helpItem.title.length() > 0)
                {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fTitleSize);
                    title.setText(helpItem.title);
                }
                else
                {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSubtitleSize);
                    title.setText(helpItem.subtitle);
                }

                RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleLayout.leftMargin = textMargin;
                titleLayout.topMargin = itemMarginTop;
                titleLayout.rightMargin = textMargin;

                combinedLayout.addView(title, titleLayout);
            }

            if (helpItem.showButton)
            {
                button = new IconButton(parentView.getContext(), helpItem.iconId, helpItem.iconShowTriangle, helpItem.iconShowSwatch);
                button.setId(getDynamicId());
                button.setButtonStyleId(helpItem.buttonStyleId);

                RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Without a title the button keeps RelativeLayout's default position at the
                // top-left of the row.
                if (title != null)
                {
                    buttonLayout.addRule(RelativeLayout.BELOW, title.getId());
                }

                buttonLayout.leftMargin = textMargin;
                buttonLayout.rightMargin = textMargin;
                buttonLayout.topMargin = 2 * itemMarginTop;

                combinedLayout.addView(button, buttonLayout);
            }
            // Body text is parsed as HTML. It sits right of the button when there is one and below
            // the title when there is one, so a row with only copy starts at the top-left.
            if (helpItem.copy.length() > 0)
            {
                copy = new TextView(parentView.getContext());
                copy.setId(getDynamicId());
                copy.setTypeface(GreetingCardAppState.getInstance().getFontManager().getTypeface(FontManager.MYRIAD_PRO));
                copy.setTextColor(GreetingCardAppState.getInstance().getResources().getColor(R.color.body_color));
                copy.setTextSize(TypedValue.COMPLEX_UNIT_PX, fBodySize);
                copy.setText(Html.fromHtml(helpItem.copy));

                RelativeLayout.LayoutParams copyLayout = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                copyLayout.topMargin = 2 * itemMarginTop;
                copyLayout.rightMargin = textMargin;
                copyLayout.leftMargin = textMargin;

                if (button != null)
                {
                    copyLayout.addRule(RelativeLayout.RIGHT_OF, button.getId());
                }

                if (title != null)
                {
                    copyLayout.addRule(RelativeLayout.BELOW, title.getId());
                }

                combinedLayout.addView(copy, copyLayout);
            }

            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(combinedLayout, lp);

            // Only SECTION_DIVIDE adds anything: a full-width bar dividerThickness pixels tall
            // between this row and the next.
            switch (helpItem.dividerType)
            {
                case SECTION_DIVIDE:
                    View divider = new View(parentView.getContext());

                    divider.setBackgroundColor(GreetingCardAppState.getInstance().getResources().getColor(R.color.divider_color));

                    LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerThickness);
                    lpDivider.topMargin = 4 * textMargin;
                    lpDivider.bottomMargin = 2 * textMargin;

                    linearLayout.addView(divider, lpDivider);
                    break;
                default:
                    break;
            }
        }

        // Lay out the linear layout inside the scroller:

        scrollContent = (ScrollView)helpPanelView.findViewById(R.id.help_content_scroller);

        // linearLayout becomes the scroller's single child; ScrollView accepts only one direct
        // child, so building the list twice into the same panel throws IllegalStateException.
        LinearLayout.LayoutParams lpScroll =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        scrollContent.addView(linearLayout, lpScroll);
    }

    /**
     * Pre-increments before returning, so the first id after the reset in buildLinearLayout is
     * 1001, then 1002 and so on.
     */
    protected int getDynamicId()
    {
        idCount++;
        return idCount;
    }
}
