/*
 * Screen for reordering bookshelf names. It loads names sorted by their "no" column, falling back
 * to a single "default" entry, and shows them in a SortableListView with BookshelfNameAdapter and
 * a reorder callback. saveBookshelfNames writes each name's list position back as its number. The
 * back and add buttons get their own listeners.
 */
package jp.pelrerex.hotplayer;

import android.os.Bundle;
import android.widget.Button;

import java.util.ArrayList;

import jp.pelrerex.hotplayer.library.BookshelfDao;
import jp.pelrerex.hotplayer.library2.Shelf;
import jp.pelrerex.hotplayer.ui.SortableListView;

public class BookshelfNameEditActivity extends BaseActivity {

	ArrayList names;
	BookshelfNameAdapter adapter;

	SortableListView listView;

	int editIndex=-1;
	
	final void setupList() {

		names = loadBookshelfNames();

		// The same names list is passed to the adapter, so saveBookshelfNames reads whatever order
		// the adapter holds.
		adapter = new BookshelfNameAdapter(this, this, names);
		adapter.setCount(names.size());

		listView = (SortableListView) findViewById(R.id.list);
		
		listView.setSortCallback(new BookshelfReorderListener(this));
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);
	}
	
	
	protected final ArrayList loadBookshelfNames(){
					
		ArrayList result = new ArrayList();
		
		BookshelfDao bookshelfDao = new BookshelfDao(this);
		ArrayList<Shelf> list = bookshelfDao.getAllSorted("no ASC");
		
		if(list==null||list.isEmpty()){
			
			// With no stored shelves, the list still shows one entry named "default".
			result.add("default");
			
		}else{

			for(Shelf shelf : list){
				result.add(shelf.getName());
			}

		}
		
		return result;
	}
	
	/**
	 * Numbers start at zero in list order; for example ["a", "b"] saves a as 0 and b as 1.
	 * Duplicate names all get the number of whichever one is written last.
	 */
	protected final void saveBookshelfNames(){
		
		BookshelfDao dao = new BookshelfDao(this);
	
		int current = 0;
		for(Object name : names){
			
			dao.updateNoByName(current, (String)name);
			
			current++;
		}
		
	}
	
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before setupList, because setupList looks up R.id.list in it.
		setContentView(R.layout.bookshelf_name_edit);
		super.onCreate(savedInstanceState);

		setupList();

		Button backButton = (Button) findViewById(R.id.back);
		Button add = (Button) findViewById(R.id.add_bookshelf);

		if (backButton != null) {
			backButton.setOnClickListener(new BookshelfNameEditCloseListener(this));
		}
		if (add != null) {
			add.setOnClickListener(new BookshelfNameEditClickListener(this));
		}
	}

}
