/*
 * Supplies the grid picker's cells for one item folder, building or reusing a GridItemDisplay per
 * position and marking the one at the picker's current selection. Previews are either fetched
 * right away on the calling thread or, when the picker's draw properties ask for lazy loading,
 * queued in LoadImages. LoadImages runs one RetrievePreview task at a time, keeps the in-flight
 * request at the head of its queue, and on completion starts the next one before handing the
 * drawable to imageReady. imageReady matches by data index against every display this adapter has
 * created, so a view recycled to another position ignores stale results.
 */
package uk.co.telvovan.doodlr.view.grid_picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class GridPickerAdapter extends BaseAdapter {

    public volatile Thread loadImagesThread;

    private Context gridContext;
    /**
     * Source of both the item count and the items themselves; an index past the folder's content
     * may yield null, which getView draws as a blank cell.
     */
    private IGridPickerItemFolder folderToDisplay;
    /**
     * Every display getView has created, in creation order; imageReady scans the whole list, so
     * views are never removed from it.
     */
    private ArrayList<GridItemDisplay> gridItemDisplays;
    private GridPicker gridPicker;
    private LoadImages loadImages;

    public GridPickerAdapter(GridPicker gridPicker, Context gc, IGridPickerItemFolder folderToDisplay) {
        this.gridPicker = gridPicker;
        gridContext = gc;
        this.folderToDisplay = folderToDisplay;
        gridItemDisplays = new ArrayList<GridItemDisplay>();
        loadImages = new LoadImages();
    }

    public void dispose() {

    }

    /** Return the total number of items for this set of IGridPickerItemFolder. */
    public int getCount() {
        return folderToDisplay.getItemCount();
    }

    public Object getItem(int pos) {
        return null;
    }

    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int dataIndex, View cv, ViewGroup parent) {

        GridItemDisplay gridItemDisplay;

        if (cv == null) {
            // No view was given to us, meaning that this is the first time that this View Elem in the GridView
            // has been drawn on the screen. Instantiate it then the view can be recycled and updated as it
            // is scrolled back onto view.
            gridItemDisplay = new GridItemDisplay(gridContext, gridItemDisplays.size(), gridPicker.getImageWidth(), gridPicker.getImageHeight());
            // The display index passed in was the list size before this add, so the first three
            // created displays get indexes 0, 1 and 2.
            gridItemDisplays.add(gridItemDisplay);
        } else {
            // Safe only because getView always returns a GridItemDisplay, so any recycled view
            // handed back is one of ours; restoreDefaults runs before it is rebound.
            gridItemDisplay = (GridItemDisplay)cv;
            gridItemDisplay.restoreDefaults();
        }

        // Set before any load is queued, so a result still pending for this view's old position no
        // longer matches it in imageReady.
        gridItemDisplay.setDataIndex(dataIndex);

        if (dataIndex == gridPicker.getCurrentSelectionInGridPos()) {
            gridItemDisplay.setSelected(true);
        } else {
            gridItemDisplay.setSelected(false);
        }

        // Loading on a background thread is optional for the IGridPickerItemFolder Drawable.
        IGridPickerItem itemToDisplay = folderToDisplay.getItem(dataIndex);
        // A null item means the folder has nothing at this position.
        if (itemToDisplay == null) {
            // If no item at this position.
            gridItemDisplay.setBlankItem();
        } else if (gridPicker.getDrawProperties().needsLazyLoading) {
            // Load asynchronously.
            loadImages.addImageLoad(itemToDisplay, gridItemDisplay.getDisplayIndex(), dataIndex);
        } else {
            // Get the Drawable & push to UI.
            gridItemDisplay.setImageDrawable(itemToDisplay.getDrawablePreview(gridPicker.getImageWidth(), gridPicker.getImageHeight()));
        }

        // Runs after the selection and image state are set, whichever branch was taken.
        gridItemDisplay.update();
        return gridItemDisplay;
    }

    /**
     * Walks every created display; none may match if the view has scrolled to another position,
     * and then the drawable is dropped.
     */
    public void imageReady(int dataIndex, Drawable imageDrawable) {
        for (GridItemDisplay gridItemDisplay : gridItemDisplays) {
            if (gridItemDisplay.getDataIndex() == dataIndex) {
                gridItemDisplay.setImageDrawable(imageDrawable);
                gridItemDisplay.update();
            }
        }
    }

    /**
     * Serial queue of preview loads keyed by display index, so a reused view replaces its own
     * pending request instead of adding another.
     */
    class LoadImages {

        /**
         * While processing is true, the head of loadItems is the request currently running.
         */
        private ArrayList<ImageLoadVo> loadItems, tempQueue;
        private boolean processing;

        /**
         * Example: with [A(view 2), B(view 5)] and A running, adding C for view 5 keeps A, drops B
         * and gives [A, C]. The running head is always kept because loadedDrawable removes index 0
         * when it finishes.
         */
        public void addImageLoad(IGridPickerItem gridItem, int viewId, int dataIndex) {
            ImageLoadVo newQueueItem = new ImageLoadVo(gridItem, viewId, dataIndex);
            tempQueue = new ArrayList<ImageLoadVo>();
            for (int i = 0; i < loadItems.size(); i++) {
                ImageLoadVo imageToLoad = loadItems.get(i);
                if (processing && i == 0) {
                    // It's been added already.
                    tempQueue.add(imageToLoad);
                } else if (imageToLoad.viewId != viewId) {
                    tempQueue.add(imageToLoad);
                }
            }

            tempQueue.add(newQueueItem);
            loadItems = tempQueue;
            checkNextInQueue();
        }

        public void checkNextInQueue()
        {
            // Starts a task only when idle, so at most one RetrievePreview runs for this queue.
            if(!processing && loadItems.size()>0)
            {
                // Set before execute so a call to addImageLoad arriving before the task finishes
                // does not start a second load.
                processing = true;
                ImageLoadVo nextProcessItem = loadItems.get(0);

                // Spawn a new thread to retrieve the drawable.
                RetrievePreview task = new RetrievePreview();
                task.setRespondTo(this);
                // The head stays in loadItems until loadedDrawable removes it.
                task.execute(nextProcessItem);
            }
        }

        public void loadedDrawable(Drawable imageDrawable) {
            // Take the finished item off the queue.
            ImageLoadVo justProcessed = loadItems.remove(0);
            processing = false;
            // The next load starts before this drawable is delivered.
            checkNextInQueue();

            // Replace image.
            imageReady(justProcessed.dataIndex, imageDrawable);
        }

        public LoadImages() {
            loadItems = new ArrayList<ImageLoadVo>();
            processing = false;
        }

    }

    class ImageLoadVo {

        public int viewId;
        public int dataIndex;
        public IGridPickerItem item;
        public Drawable drawable;   // Temp storage.

        public ImageLoadVo(IGridPickerItem gridItem, int viewId, int dataIndex) {
            this.dataIndex = dataIndex;
            this.item = gridItem;
            this.viewId = viewId;
        }
    }


    /**
     * doInBackground builds the preview at the picker's image size on AsyncTask's worker thread;
     * onPostExecute reports back on the UI thread.
     */
    private class RetrievePreview extends AsyncTask<ImageLoadVo, Void, Drawable> {

        private LoadImages respondTo;

        @Override
        protected Drawable doInBackground(ImageLoadVo... imagesToLoad) {
            Drawable response = null;
            // With no argument the result is null, which still reaches loadedDrawable and lets the
            // queue advance.
            if (imagesToLoad.length > 0) {
                response = imagesToLoad[0].item.getDrawablePreview(gridPicker.getImageWidth(), gridPicker.getImageHeight());
            }

            return response;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            respondTo.loadedDrawable(result);
        }

        /**
         * Must be called before execute, since onPostExecute dereferences respondTo.
         */
        public void setRespondTo(LoadImages caller) {
            respondTo = caller;
        }

    }

}
