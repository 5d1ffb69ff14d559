/*
 * Binds a list of ShelfList rows either as a grid shelf of cover cells or as a list row with
 * title, a metadata line and a thumbnail, depending on the ViewMode. getView picks the mode: grid
 * rows inflate itemsPerRow cells and fill each through bindCover, while list rows bind the shelf's
 * first item directly. Both paths register the bound view in viewMap under contentId+"+"+fileId,
 * so setDownloadProgress can later find that view and update its progress bar. Clicks are sent to
 * the LibraryActions object given to setListener, which must be set before the user taps anything.
 */
package jp.pelrerex.hotplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import jp.pelrerex.hotplayer.LibraryActions;
import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.task.ImageLoader;
import jp.pelrerex.hotplayer.cache.ImageCache;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.library2.ShelfList;
import jp.pelrerex.hotplayer.settings.CategoryMaps;
import jp.pelrerex.hotplayer.settings.ViewMode;
import jp.pelrerex.hotplayer.ui.ImageViewEx;
import jp.pelrerex.hotplayer.utility.BitmapLoader;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DensityUtil;
import jp.pelrerex.hotplayer.utility.FileUtils;
import jp.pelrerex.hotplayer.utility.StringUtils;
import jp.pelrerex.hotplayer.utility.ViewUtils;
import jp.pelrerex.hotplayer.utility.ZipUtil;

public final class CoverAdapter extends ArrayAdapter
{
    protected LayoutInflater inflater;
    protected int layoutId; // layout for one line of book shelf
    /**
     * Load type passed to ImageLoader in list mode; grid cells pass the literal 1 instead.
     */
    protected int loadType=1; // for ImageLoader
    
    /**
     * Square edge in pixels for list thumbnails, set to 75dp in the constructor.
     */
    private int thumbSize=0; // thumbnail size for ImageLoader in the list view
	private int screenWidth,screenHeight;
	/**
	 * Full-width space (U+3000) placed between segments of the list info line.
	 */
	private String separator="\u3000";
	protected int offset=0;
	/**
	 * Maps an item key to the view last bound for it; because ViewMap drops a view's old key on
	 * re-put, a recycled view answers only for its newest item.
	 */
	public ViewMap viewMap = new ViewMap(this);
	LibraryActions listener=null;
	private LinearLayout.LayoutParams coverParams;
	/**
	 * rowHeight (165dp) drives setVisibleRows; coverHeight (162dp) and coverWidth (screen width
	 * minus 6dp) size every cover and loaded bitmap.
	 */
	private int rowHeight,coverHeight,coverWidth,imageWidth;
	/**
	 * Row count reported by getCount; it may exceed the backing list when setVisibleRows pads the
	 * grid.
	 */
	protected int itemCount;
	protected ViewMode mode;
	protected int itemsPerRow;
	private DecimalFormat sizeFormat=null;
	boolean deleteMode=false;

	public CoverAdapter(Context context,int _layoutId, ArrayList _items, int _itemsPerRow){
		super(context,_layoutId, _items);
		layoutId=_layoutId;		
		inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		offset=0;
		itemsPerRow=_itemsPerRow;
		// Must run before coverWidth is derived, since that uses screenWidth.
		measureScreen(context);
		
		coverWidth=screenWidth -(int)DensityUtil.dpToPx(context,6); // minus picture margins
		itemCount=_items.size();
		rowHeight=(int)DensityUtil.dpToPx(context,165);
		coverHeight=(int)DensityUtil.dpToPx(context,162);// for grid
		imageWidth=coverWidth;
		// Shared layout params for every grid cell, with width, height and a layout weight of 1.
		coverParams=new LinearLayout.LayoutParams(imageWidth,coverHeight, 1);
		DebugLog.logTrace("cover.image:width="+coverParams.width+" height="+coverParams.height+" width2="+imageWidth+" height2="+coverHeight);
		sizeFormat=new DecimalFormat("0.0");
		// With HALF_UP, a size of 1.25 formats as "1.3" instead of rounding to even.
		sizeFormat.setRoundingMode(RoundingMode.HALF_UP);
		thumbSize=(int)(DensityUtil.dpToPx(context,75));
	}
	
	public final void setViewMode(ViewMode _mode){
		mode=_mode;
	}

	public final void setDeleteMode(boolean b){
		deleteMode=b;
	}
	
	public final void setLayoutId(int _layoutId){
		layoutId=_layoutId;
	}
	
	/**
	 * coverParams is rebuilt from the same coverWidth and coverHeight; the new count only changes
	 * how many cells getView inflates per row.
	 */
	public final void setItemsPerRow(int _itemsPerRow){ // for grid view
		itemsPerRow=_itemsPerRow;
		imageWidth=coverWidth;
		coverParams=new LinearLayout.LayoutParams(imageWidth,coverHeight, 1);
	}
	
	/**
	 * Only pads in GRID mode, so setViewMode must be called first. For example, with rowHeight
	 * 330px, screenHeight 1920 and 3 rows, the count grows until 330*n >= 1920, giving 6. Rows
	 * past the list end render as empty shelves.
	 */
	public final void setVisibleRows(int _itemCount){
		itemCount=_itemCount;
		if(mode==ViewMode.GRID){
			// add rows until the shelves fill the screen height
			while((rowHeight * itemCount) < screenHeight){
				itemCount++;
			}
		}
	}
	
	/**
	 * Reads the whole display size in pixels for the orientation at call time; the constructor
	 * calls it once.
	 */
	public final void measureScreen(Context context){
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth= display.getWidth();  // deprecated
		screenHeight= display.getHeight();  // deprecated
	}

	@Override
	public final int getCount(){
		return itemCount;
	}
	
	// key is contentId+"+"+fileId of the item
	public final void setDownloadProgress(String key,double progress){
	    // Does nothing if no view is registered for the key or the view lacks any of the three
	    // child views.
	    View view=(View)viewMap.get(key);
	    if (view!=null){
    		ImageViewEx cover = (ImageViewEx)view.findViewById(R.id.cover);
    		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
		    TextView percentView = (TextView)view.findViewById(R.id.percent);
	    	if (cover!=null&&progressBar!=null&&percentView!=null){
			    progressBar.setMax(100);
			    // Fractional progress is truncated for the bar, so 42.9 shows as 42.
			    progressBar.setProgress((int)progress);
			    
	    		// Reaching 100 restores full cover opacity and hides the bar and the percentage.
	    		if (progress>=100){
	    			// download succeeded
				    cover.setAlpha(255);
				    progressBar.setVisibility(View.INVISIBLE);
				    percentView.setVisibility(View.INVISIBLE);
	    			return;
	    		}
	    		else{
				    progressBar.setVisibility(View.VISIBLE);
				    percentView.setVisibility(View.VISIBLE);
	    			if (progress>0){
	    	  			// For example, 42.5 is shown as "42.50%" at 14sp.
	    	  			percentView.setText(String.format("%2.2f", progress)+"%");		
	    	  			percentView.setTextSize(14f);
	    			}
	    			else if (progress==-1){
			    		percentView.setText("ダウンロード失敗");
			    		percentView.setTextSize(8f);
	    			}
	    			else if (progress==-2){
	    				DebugLog.logTrace("adapter");
			    		percentView.setText("中断しました");
				    	percentView.setTextSize(8f);
	    			}
	    			else{
			    		percentView.setText("ダウンロード待ち");
				    	percentView.setTextSize(8f);
	    			}
	    			return;
	    		}
	    	}
	    }
	}

	public final void setListener(LibraryActions la){
		listener=la;
	}
	
	private String appendSegment(String base,String target){
    	if (StringUtils.isNullOrEmpty(target)) return base;
		if(!base.equals("")) base+=separator;
		base+=target;
		return base;
	}
	
	private String appendTrimmedSegment(String base,String target){
		if (StringUtils.isNullOrEmpty(target)) return base;
		if(!base.equals("")) base+=separator;
		// Drops one trailing comma, so "X,Y," becomes "X,Y".
		target=target.endsWith(",") ? target.substring(0,target.length()-1) : target;
		base+=target;
		return base;
	}
	
	private String appendFileSize(String base,String target){
		if (StringUtils.isNullOrEmpty(target)) return base;
		if(!base.equals("")) base+=separator;
		boolean isMB=false;
		// target is a byte count as text, tried first in GB. For example, "524288000" gives about
		// 0.49GB, which is below 1, so it is redone in MB as 500.0 and shown as "500.0MB".
		float val=Float.valueOf(target)/(1024*1024*1024);
		if (val<1){
			val=Float.valueOf(target)/(1024*1024);
			isMB=true;
		}
		String s=sizeFormat.format(val);
		// Sizes that round to zero are shown as 0.1 so a size never reads as zero.
		if (s.equals("0.0")) s="0.1";
		base+=s+(isMB?"MB":"GB");
		return base;
	}
	
	private String appendDate(String base,String target){
		if (StringUtils.isNullOrEmpty(target)) return base;
		if(!base.equals("")) base+=separator;
		// Expects at least eight leading characters in YYYYMMDD form. Month and day go through
		// Integer.valueOf, which drops leading zeros ("03" becomes 3), and the Japanese year,
		// month and day markers are appended.
		base+=target.substring(0,4)+"年"+Integer.valueOf(target.substring(4,6))+"月"+Integer.valueOf(target.substring(6,8))+"日";
		return base;
	}
	
	/**
	 * Fills one grid cell from shelf slot index. A missing or null slot makes the cover layout
	 * INVISIBLE, so it still takes its space and the row keeps its width.
	 */
	private View bindCover(View cellView,ShelfList _items,int index){
		cellView.findViewById(R.id.title);
		FrameLayout coverLayout=(FrameLayout)cellView.findViewById(R.id.cover_layout);
		
		ViewUtils.unbindDrawables(coverLayout);
		
		ProgressBar wait=(ProgressBar)coverLayout.findViewById(R.id.wait);
		
		FrameLayout imageViewLayout=(FrameLayout)coverLayout.findViewById(R.id.image_view_layout);
		ImageViewEx coverImage=(ImageViewEx)imageViewLayout.findViewById(R.id.cover);
		ImageView delete=(ImageView)imageViewLayout.findViewById(R.id.delete);
		ContentItem item=null;
		try{
		 	item = (ContentItem)_items.shelves.get(index);
		}
		catch(Exception e){
			coverLayout.setVisibility(View.INVISIBLE);
			return coverLayout;
		}
		if (item==null){
			coverLayout.setVisibility(View.INVISIBLE);
			return coverLayout;
		}

		String key=item.getContentId()+"+"+item.getFileId(); 
		// Registered before any image work, so progress updates can reach this cell even if the
		// image load fails.
		viewMap.put(key,cellView);

		if (coverImage!=null&&wait!=null&&delete!=null){
			// Items without a local file are drawn dimmed at alpha 100 of 255.
			coverImage.setAlpha(item.hasFile() ? 255 : 100);
			
			if(deleteMode){
				delete.setVisibility(View.VISIBLE);
				delete.setImageResource(R.drawable.close_x);
			}
			else{
				delete.setVisibility(View.GONE);
			}
			// Attached even when the button is hidden, so it works as soon as delete mode shows
			// it.
			delete.setOnClickListener(new CoverDeleteListener(this,item));
			
			String url=item.getImageUrl();
			if (url!=null) {
				if (ImageCache.hasBitmap(url)){
					wait.setVisibility(View.GONE);
					coverImage.setVisibility(View.VISIBLE);
					// Cached bitmaps are requested at the grid cover size before width
					// normalisation.
					Bitmap b=ImageCache.getScaledBitmap(url,coverParams.width,coverParams.height);
					if (b.getWidth()!=240){// normalize the cover width to 240px
						float s=240/(float)b.getWidth();
		    			Matrix m=new Matrix();
		    			m.postScale(s, s);
		    			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
					}					
					coverImage.setImageBitmap(b);
				}
				else{
					// Uncached covers stay hidden while ImageLoader fetches them with the wait
					// spinner. If the load is refused, only the stack trace is printed and the
					// cover stays hidden.
					coverImage.setImageUrl(url);
					coverImage.setVisibility(View.INVISIBLE);
					ImageLoader loader = new ImageLoader(coverImage,1,wait);
			        loader.setContext(cellView.getContext());
					try {
						loader.loadImage(url);
					} catch (RejectedExecutionException e) {
						e.printStackTrace();
					}
				}
			}
			else if (FileUtils.isAudioPath(item.getFullPath())){
    	  	    // Audio items without an image URL get the bundled note icon.
    	  	    coverImage.setImageResource(R.drawable.onpu);
    	  	    wait.setVisibility(View.GONE);
			}
	      else if (!FileUtils.isZipPath(item.getFullPath())){
			if (item.getCoverPath()!=null){
				try{
					// Non-zip files load a sampled cover from coverPath with the item's decryption
					// key. Any Exception or OutOfMemoryError is swallowed, leaving the spinner
					// visible.
					coverImage.setImageBitmap(BitmapLoader.loadSampled(item.getCoverPath(),item.getDecryptionKey(), coverParams.width, coverParams.height));
			    	  wait.setVisibility(View.GONE);
				}
				catch(Exception e){}
				catch(OutOfMemoryError e){}
			}
	      }
	      else{
	    	  Bitmap b=null;
	    	  // Zip items take their cover from inside the archive; a null result leaves the
	    	  // spinner showing.
	    	  b=ZipUtil.loadBitmap(item.getFullPath(),item.getDecryptionKey(),coverParams.width,coverParams.height);
	    	  if (b!=null){
	    		  coverImage.setImageBitmap(b);
	    		  wait.setVisibility(View.GONE);
	    	  }
	      }
			
			// The cell is clickable only when the cover, spinner and delete views were all found.
			coverLayout.setOnClickListener(new CoverClickListener(this,item));
		}
		return coverLayout;
	}
	
	@Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
		DebugLog.logTrace("getView position="+position);
		// Clears the old images of a recycled view before it is rebound.
		ViewUtils.unbindDrawables(convertView);
		
		if (mode == ViewMode.GRID) {
		    // The dummy_grid marker tells a grid layout apart from a list layout, so a view
		    // recycled across a mode switch is re-inflated instead of reused.
		    if (convertView == null||convertView.findViewById(R.id.dummy_grid)==null){
				convertView = inflater.inflate(layoutId, parent,false);
            }
            
		    // Taps on the row outside the covers go to a listener that does nothing; covers carry
		    // their own listeners.
		    convertView.setOnClickListener(new NoOpClickListener(this));
			ShelfList shelf=null;
            try{
                // Padded rows past the list end throw here, so shelf stays null and the row shows
                // only the empty shelf background.
                shelf = (ShelfList)getItem(position);
            }
            catch(IndexOutOfBoundsException e){
            }
		    LinearLayout coversLayout=(LinearLayout)convertView.findViewById(R.id.covers_layout);
		    if(coversLayout!=null){
		      ViewUtils.unbindDrawables(coversLayout);
		      // Cells are rebuilt on every bind rather than reused.
		      coversLayout.removeAllViews();
		      coversLayout.setBackgroundResource(R.drawable.mediashelf_bk);
				if (shelf!=null){
		      for (int j=0; j<itemsPerRow; j++){
                  try{
		             // Inflated without a parent; the layout params come from coverParams at
		             // addView.
		             View cellView=inflater.inflate(R.layout.library_row_content, null,false);
		             bindCover(cellView,shelf,j);
                       coversLayout.addView(cellView,coverParams);
                  }
                  catch(Exception e){
                    e.printStackTrace();
                  }
		      }
                }
		    }
		}
		else{
            // The dummy_list marker plays the same role for list layouts.
            if (convertView==null||convertView.findViewById(R.id.dummy_list)==null){
				convertView = inflater.inflate(layoutId, parent,false); // normal listview contents
            }
			try {
              ShelfList shelf=(ShelfList)getItem(position);

              // List mode shows only the first item of each shelf.
              ContentItem item=(ContentItem)shelf.shelves.get(0);
              viewMap.put(item.getContentId()+"+"+item.getFileId(),convertView);
DebugLog.logTrace("contentId="+item.getContentId()+" fileId="+item.getFileId()+" position="+position);
                
              ImageViewEx coverImage = (ImageViewEx)convertView.findViewById(R.id.cover);
              ProgressBar wait=(ProgressBar)convertView.findViewById(R.id.wait);
            
              TextView titleText=(TextView)convertView.findViewById(R.id.title);
              TextView info=(TextView)convertView.findViewById(R.id.info);
              ImageView delete=(ImageView)convertView.findViewById(R.id.delete);
              ImageView arrow=(ImageView)convertView.findViewById(R.id.arrow);
              ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar);
              TextView percentView = (TextView)convertView.findViewById(R.id.percent);
              
              if(item.getTitle()!=null){
                  // Titles without an auth key are URL-decoded, so "a%20b" becomes "a b". A
                  // malformed escape throws IllegalArgumentException, and the raw title is shown
                  // instead.
                  if (item.getAuthKey()==null){
                	  try{
                		  titleText.setText(URLDecoder.decode(item.getTitle()));
                	  }
                	  catch(IllegalArgumentException e){
                		  titleText.setText(item.getTitle());
                	  }
                  }
                  else{
                	  titleText.setText(item.getTitle());
                  }
              }
              
              String val="";
			  // The subcategory code is mapped to a category name, and that name picks which
			  // segments make up the info line.
			  String value=(String)CategoryMaps.categoryMap.get(item.getSubcategoryCode());
			  if (!StringUtils.isNullOrEmpty(value)){
			      if (value.equals("av")){
			    		// subcategory/label/file_size/paid_datetime/people_name
  				 	val="";
			      val=appendSegment(val, item.getSubcategoryName());
				  val=appendSegment(val, item.getLabelName());
			      val=appendFileSize(val, item.getFileSize());
				  val=appendDate(val, item.getPaidDatetime());
				  val=appendTrimmedSegment(val, item.getPeopleName());
			    }
			    else if (value.equals("comic")){
				  val="";
			      val=appendSegment(val, item.getSubcategoryName());
				  val=appendSegment(val, item.getLabelName());
			      val=appendFileSize(val, item.getFileSize());
				  val=appendDate(val, item.getPaidDatetime());
				  val=appendTrimmedSegment(val, item.getPeopleName());
			    }
			    else if (value.equals("dojin_anime")){
					val="";
			        val=appendSegment(val, item.getSubcategoryName());
					val=appendSegment(val, item.getLabelName());
			        val=appendFileSize(val, item.getFileSize());
			        val=appendDate(val, item.getPaidDatetime());
			    }
			    else if (value.equals("dojin_comic")){
					val="";
			        val=appendSegment(val, item.getSubcategoryName());
			        val=appendFileSize(val, item.getFileSize());
			        val=appendDate(val, item.getPaidDatetime());
					val=appendTrimmedSegment(val, item.getPeopleName());
			    }
			    else {
			        // An unknown category, like an unmapped code below, shows only the file size.
			        val=appendFileSize(val, item.getFileSize());
			    }
			  }
			  else {
				  val="";
			      val=appendFileSize(val, item.getFileSize());
			  }
			  info.setText(val);
    		
			  if (item.hasFile()){
			    coverImage.setAlpha(255);
			  }
			  else{
			    coverImage.setAlpha(100);
			  }
            
              // Delete mode swaps the arrow for the delete button and wires that button to the
              // item.
              if(deleteMode){
  DebugLog.logTrace("deleteMode=true position="+position);
				arrow.setVisibility(View.GONE);
				delete.setImageResource(R.drawable.close_x);
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new ItemDeleteListener(this,item));
              }
              else{
				delete.setVisibility(View.GONE);
				arrow.setImageResource(R.drawable.listview_arrow);
				arrow.setVisibility(View.VISIBLE);
              }
            
              // Hidden on every bind; setDownloadProgress shows them again through viewMap.
              progressBar.setVisibility(View.INVISIBLE);
              percentView.setVisibility(View.INVISIBLE);
            
              String url=item.getImageUrl();
              if(url!=null){
                  coverImage.setImageUrl(url);
                  if (ImageCache.hasBitmap(url)){
                      wait.setVisibility(View.GONE);
                      coverImage.setVisibility(View.VISIBLE);
                      // List thumbnails come from the cache scaled to a thumbSize square.
                      coverImage.setImageBitmap(ImageCache.getScaledBitmap(url,thumbSize,thumbSize));
                  }
                  else{
					  coverImage.setVisibility(View.INVISIBLE);
                      ImageLoader loader = new ImageLoader(coverImage,loadType,wait);
                      loader.setContext(convertView.getContext());
                      loader.setTargetSize(thumbSize);
                      try {
						  loader.loadImage(url);
					  } catch (RejectedExecutionException e) {
						  e.printStackTrace();
					  }
                  }
              }
              else if(FileUtils.isAudioPath(item.getFullPath())){
                coverImage.setImageResource(R.drawable.onpu);
	    	    wait.setVisibility(View.GONE);
              }
              else if(!FileUtils.isZipPath(item.getFullPath())){
                 if(item.getCoverPath()!=null){
                     try{
                         // Sampled at the grid cover size, not thumbSize, with the same swallowed
                         // failures as in bindCover.
                         coverImage.setImageBitmap(BitmapLoader.loadSampled(item.getCoverPath(),item.getDecryptionKey(), coverParams.width, coverParams.height));
				    	  wait.setVisibility(View.GONE);
                     }
                     catch(Exception e){}
                     catch(OutOfMemoryError e){}
                 }
              }
              else{
                 Bitmap b=null;
                 b=ZipUtil.loadBitmap(item.getFullPath(),item.getDecryptionKey(),coverParams.width,coverParams.height);
                 if (b!=null){
                     coverImage.setImageBitmap(b);
				     wait.setVisibility(View.GONE);
                 }
              }
              // The whole row is clickable in list mode.
              convertView.setOnClickListener(new ItemClickListener(this,item));
              
              }
              catch(IndexOutOfBoundsException e){
                  e.printStackTrace();
              }
              catch(NullPointerException e){
                  e.printStackTrace();
              }
          }
		  return convertView;          
	}
}
