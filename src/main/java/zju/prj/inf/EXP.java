package zju.prj.inf;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import zju.acs.Accessory;
import zju.prj.Project;
import zju.tree.NaviTree;
import zju.tree.Naviable;
import zju.tree.Tree;
import zju.tree.Trees;
import zju.view.NaviView;

public abstract class EXP<P extends Project> extends NaviView implements Accessory<P>, MouseListener, TreeSelectionListener {
    private static final long serialVersionUID = -5016210872379896964L;

    public P getMaster() {
        return (P)super.getTree();
    }
    
    public void setMaster(P master) {
        super.setTree(master);
    }
    
    public EXP(P master) {
        super(master);
        addMouseListener(this);
        addTreeSelectionListener(this);
    }
    
    public EXP() {
        this(null);
    }
    
    /**
     * Call this method to expand the specified tree 'data'.
     * Expand will not take place if the specified node do not have a Naviable ancestor in current tree.
     * The giving node shall in some branches of the tree that is displayed, (may not be the last one).
     * 
     * @param data A tree to be expanded in current view.
     */
    public void expand(Tree data) {
        Naviable near = Trees.ancestor(data, Naviable.class);
        if(near == null) return;
        NaviTree navi = (NaviTree)getModel();
        NaviTree[] naviPath = navi.getNaviPath(near);
        validate();
        expandPath(new TreePath(naviPath));
    }
    
    /**
     * Select an tree that previously inserted at explorer model 'data'.
     * Selection will not take place if the specified node do not have a Naviable ancestor in current tree.
     * The giving node shall in some branches of the tree that is displayed, (may not be the last one).
     * 
     * @param data A tree to be selected in current view.
     */
    public void select(Tree data) {
        Naviable near = Trees.ancestor(data, Naviable.class);
        if(near == null) return;
        NaviTree navi = (NaviTree)getModel();
        NaviTree[] naviPath = navi.getNaviPath(near);
        validate();
        setSelectionPath(new TreePath(naviPath));
    }
    
    public abstract void onLook(final Tree tree);
    public abstract void onOpen(final Tree tree);
    
    public void mouseClicked(MouseEvent e) {
        if(e.getButton() != MouseEvent.BUTTON1) return;
        if(e.getClickCount() < 2) return;
        NaviTree selected = (NaviTree) ((JTree)e.getSource()).getLastSelectedPathComponent();
        if(selected == null) return;
        onOpen(selected.tree);
    }

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

    public void valueChanged(TreeSelectionEvent e) {
        // the path the user selected last; the first changed path may be one just deselected
        TreePath lead = e.getNewLeadSelectionPath();
        if(lead == null) return;
        NaviTree selected = (NaviTree)lead.getLastPathComponent();
        onLook(selected.tree);
    }
}
