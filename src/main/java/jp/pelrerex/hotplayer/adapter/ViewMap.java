package jp.pelrerex.hotplayer.adapter;

import java.util.HashMap;

// keeps one key per view: putting a view again drops its previous key
final class ViewMap extends HashMap{
	private static final long serialVersionUID = -7054848301742428544L;
	final CoverAdapter adapter; 
	
	ViewMap(CoverAdapter adapter){
		super();
		this.adapter=adapter;
	}

	@Override
	public Object put(Object key,Object obj){
		if( values().contains(obj)){
			for(Object eachKey:keySet()){
				if( obj.equals(get(eachKey))){
					remove(eachKey);
					break;
				}
			}
		}
		return super.put(key,obj);
	}
}
